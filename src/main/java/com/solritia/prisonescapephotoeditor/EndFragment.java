/*
 * Shows the result screen: it loads a banner ad, decodes the JPEG that GameFragment saved at
 * GameFragment.BASE_PATH into the result image, and hands each tap on its six image buttons to the
 * hosting activity. A tap goes through translateIdToIndex, which turns the view id into an index
 * from 0 to 5, and onClick passes that index to OnSelectedButtonListener.onEndClickButton. The
 * hosting activity must implement OnSelectedButtonListener, and the image file must be written
 * before this view is created.
 */
package com.solritia.prisonescapephotoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EndFragment extends Fragment implements View.OnClickListener{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_end, container, false);

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mAdView.loadAd(adRequest);

        ImageView mImageViewScreen = (ImageView) rootView.findViewById(R.id.imageViewResult);
        // If the file does not exist, FileInputStream throws FileNotFoundException, which is an
        // IOException, so the catch below takes it and the result image stays empty.
        FileInputStream fis = null;
        try {
            File file = new File(GameFragment.BASE_PATH);
            fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            mImageViewScreen.setImageBitmap(bitmap);
            fis.close();
        } catch (IOException e) {
        }

        // All six buttons share this fragment as their listener, and onClick tells them apart only
        // by view id.
        ImageView imageViewVK = (ImageView) rootView.findViewById(R.id.imageViewVK);
        ImageView imageViewSave = (ImageView) rootView.findViewById(R.id.imageViewSave);
        ImageView imageViewInsta = (ImageView)rootView.findViewById(R.id.imageViewINST);
        ImageView imageViewShare = (ImageView) rootView.findViewById(R.id.imageViewShare);
        ImageView imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        ImageView imageViewRestart = (ImageView) rootView.findViewById(R.id.imageViewBegin);
        imageViewInsta.setOnClickListener(this);
        imageViewSave.setOnClickListener(this);
        imageViewVK.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        imageViewRestart.setOnClickListener(this);
        return rootView;
    }

    /**
     * Maps a clicked view id to the index the activity expects. For example, imageViewINST gives 1
     * and imageViewBack gives 0, and an id not listed here returns -1.
     */
    int translateIdToIndex(int id){
        int index = -1;
        switch (id){
            case R.id.imageViewVK:
                index = 2;
                break;
            case R.id.imageViewBack:
                index = 0;
                break;
            case R.id.imageViewSave:
                index = 3;
                break;
            case R.id.imageViewINST:
                index = 1;
                break;
            case R.id.imageViewShare:
                index = 4;
                break;
            case R.id.imageViewBegin:
                index = 5;
                break;
        }
        return  index;
    }

    @Override
    public void onClick(View view) {
        int buttonIndex = translateIdToIndex(view.getId());
        // The cast throws ClassCastException if the activity does not implement
        // OnSelectedButtonListener.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onEndClickButton(buttonIndex);
    }
}
