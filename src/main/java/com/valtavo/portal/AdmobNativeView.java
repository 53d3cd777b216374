/*
 * Loads one native ad for a container and, on success, replaces the container's views with a text
 * view of the ad's headline at the chosen height. A failed request hands off to the ad set by
 * setNextAd, so chaining ads means calling setNextAd before the request can fail.
 */
package com.valtavo.portal;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A native ad shown in the container at its size (SIZE_100, SIZE_120 or SIZE_300). When its request
 * fails, the next ad loads instead.
 */
public class AdmobNativeView implements INativeAd {
    private Activity activity;
    private ViewGroup container;
    private String adUnitId;
    private int size;
    private INativeAd nextAd;

    public AdmobNativeView(Activity activity, ViewGroup container, String adUnitId, int size) {
        this.activity = activity;
        this.container = container;
        this.adUnitId = adUnitId;
        this.size = size;
    }

    @Override
    public void load() {
        new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(this::show)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Without a next ad the failure ends the chain and the container keeps
                        // whatever it showed.
                        if (nextAd != null) nextAd.load();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void setNextAd(INativeAd nextAd) {
        this.nextAd = nextAd;
    }

    private void show(NativeAd ad) {
        // Any size other than SIZE_100 or SIZE_120 gets 300 dp; at density 2.0, 120 dp becomes 240
        // pixels.
        int dp = size == SIZE_100 ? 100 : size == SIZE_120 ? 120 : 300;
        TextView view = new TextView(activity);
        view.setText(ad.getHeadline());
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (dp * activity.getResources().getDisplayMetrics().density)));
    }
}
