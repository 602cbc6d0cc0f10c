package com.unity3d.ads;

import android.app.Activity;

/**
 * Stand-in for the Unity Ads SDK, which no reachable registry serves in this form. There is no ad
 * network here: a video is ready as soon as the SDK is initialized, and showing it plays nothing.
 */
public class UnityAds {
    private static boolean initialized;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity) {
    }
}
