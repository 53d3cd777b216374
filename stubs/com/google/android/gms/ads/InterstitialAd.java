package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads interstitial, which is not served here: it loads as AdRequest
 * answers; show() opens a loaded ad and closes it through the listener.
 */
public class InterstitialAd {
  private String adUnitId;
  private AdListener listener = new AdListener() {};
  private boolean loaded = false;

  public InterstitialAd(Context context) {}

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    loaded = false;
    request.send(adUnitId, listener, () -> loaded = true);
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    if (!loaded) return;
    loaded = false;
    Log.i("Ads", "show " + adUnitId);
    listener.onAdOpened();
    new Handler(Looper.getMainLooper()).post(listener::onAdClosed);
  }
}
