/*
 * Supplies the six gallery button images shown by GameFragment's gallery, one per mask position.
 * Positions 4 and 5 start with locked images until unLock swaps them. getView builds a new
 * ImageView on every call, sized from the width_sight integer resource, and getItem and getItemId
 * both return the drawable id at that position.
 */
package com.solritia.prisonescapephotoeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Positions match GameFragment.mMask. unLock changes this array in place, so the caller must
     * set the adapter again for the gallery to redraw.
     */
    private final Integer[] mImage = {R.drawable.btn_b_1,
            R.drawable.btn_b_2,
            R.drawable.btn_b_3,
            R.drawable.btn_b_4,
            R.drawable.btn_b_5_lock,
            R.drawable.btn_b_6_lock};

    public ImageAdapter (Context context){
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImage.length;
    }

    @Override
    public Object getItem(int i) {
        return mImage[i];
    }

    @Override
    public long getItemId(int i) {
        return mImage[i] ;
    }

    /**
     * Only positions 4 and 5 change, and any other position is ignored.
     */
    public void unLock(int pos) {
        if (pos==4) mImage[pos] = R.drawable.btn_b_5;
        if (pos==5) mImage[pos] = R.drawable.btn_b_6;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is created on every call and the passed view is never reused, with 40 px of
        // padding on each side.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(mImage[i]);
        imageView.setPadding(40,0,40,0);
        imageView.setLayoutParams(new Gallery.LayoutParams(mContext.getResources().getInteger(R.integer.width_sight), Gallery.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return  imageView;
    }
}
