package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads entry point, whose SDK no reachable registry serves. There is
 * no ad network here to set up.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
