package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here. A request is answered on the
 * main thread: one with an ad unit id loads, one with an empty id fails.
 */
public class AdRequest {
  public static final int ERROR_CODE_INVALID_REQUEST = 1;

  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }

  void send(String adUnitId, AdListener listener, Runnable onLoaded) {
    Log.i("Ads", "request " + adUnitId);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (adUnitId == null || adUnitId.isEmpty()) {
        listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
      } else {
        onLoaded.run();
        listener.onAdLoaded();
      }
    });
  }
}
