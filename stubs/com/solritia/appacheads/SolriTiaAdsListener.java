package com.solritia.appacheads;

/**
 * Stand-in for the listener of the maker's own ad library, which no registry serves.
 */
public interface SolriTiaAdsListener {
    void onFailed();

    void onAdLoaded();

    void onAdClosed();
}
