package com.solritia.appacheads;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

/**
 * Stand-in for the ad dialog of the maker's own ad library, which no registry serves. There is no
 * ad network here: an ad is loaded as soon as it is asked for, and it shows as an empty dialog
 * that reports onAdClosed() when it is dismissed.
 */
public class AdsDialog extends DialogFragment {
    private SolriTiaAdsListener listener;
    private boolean loaded;

    public void setListener(SolriTiaAdsListener listener) {
        this.listener = listener;
    }

    public void LoadAd(String appId, Context context) {
        loaded = true;
        if (listener != null) listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
