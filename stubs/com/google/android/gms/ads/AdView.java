package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view, whose SDK no reachable registry serves. It is an
 * empty view that a layout can hold; there is no ad network here, so it loads nothing.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
