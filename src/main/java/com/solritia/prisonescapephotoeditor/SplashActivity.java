/*
 * Shows a fullscreen splash that loads an AdMob interstitial, then opens MainActivity and
 * finishes. Whichever comes first decides the path: if the ad loads within five seconds it is
 * shown and MainActivity starts when it closes, and otherwise a delayed runnable starts
 * MainActivity. The started flag, shared by the ad listener and the runnable, lets only one of
 * them act.
 */
package com.solritia.prisonescapephotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {
    boolean started;
    InterstitialAd  mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is fullscreen from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ID_DEVICE)).build();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // An ad that loads after the timer has already opened MainActivity is never shown.
                if (!started) {
                    // Code to be executed when an ad finishes loading.
                    started = true;
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // Once the ad has shown, this is the only path to MainActivity, because started
                // stops the timer.
                Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }

        });
        Handler delayedStart = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Once back has finished the splash, the app is not reopened.
                if(!started && !isFinishing()) {
                    started = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // The 5000 ms fallback bounds how long the splash waits for an ad.
        delayedStart.postDelayed(r,5000);
    }
}
