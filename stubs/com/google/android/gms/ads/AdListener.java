package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener, whose SDK no reachable registry serves. Callers
 * override the events they need; the others do nothing.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
