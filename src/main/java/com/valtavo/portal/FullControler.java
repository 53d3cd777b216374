/*
 * Holds two interstitial ads, loading the first on construction and the second only when the first
 * fails to load. Each ad reloads itself after being closed. showAd shows the first one the SDK
 * reports as loaded, preferring the first.
 */
package com.valtavo.portal;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import portal.vpn.proxy.app.R;

public class FullControler {

    public InterstitialAd full1, full2;
    /**
     * Set by the listeners and cleared by showAd; showAd itself checks the SDK's isLoaded instead.
     */
    public boolean isLoaded1 = false, isLoaded2 = false;


    public FullControler(Context context) {
        // Initialized before the ads are created and the first request is made.
        MobileAds.initialize(context, context.getResources().getString(R.string.ca_app_id), null);
        full1 = new InterstitialAd(context);
        full1.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        full2 = new InterstitialAd(context);
        full2.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        full1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isLoaded1 = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                isLoaded1 = false;
                loadAd2();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                isLoaded1 = false;
                // Reloading on close keeps an ad ready for the next showAd call.
                full1.loadAd(new AdRequest.Builder().build());
            }
        });

        full2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isLoaded2 = true;

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                isLoaded2 = false;
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                isLoaded2 = false;
                full2.loadAd(new AdRequest.Builder().build());
            }
        });

        loadAd1();
    }

    public void loadAd1() {
        full1.loadAd(new AdRequest.Builder().build());
    }

    public void loadAd2() {
        full2.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        try {
            if (full1.isLoaded()) {
                full1.show();
            } else if (full2.isLoaded()) {
                full2.show();
            }
        } finally {
            // Cleared in finally, so both flags drop even when nothing was loaded or show threw.
            isLoaded1 = false;
            isLoaded2 =false;
        }
    }


}
