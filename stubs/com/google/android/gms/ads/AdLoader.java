package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/** Stand-in for the Google Mobile Ads native ad loader, which is not served here. */
public class AdLoader {
  private final String adUnitId;
  private final NativeAd.OnNativeAdLoadedListener onLoaded;
  private final AdListener listener;

  private AdLoader(Builder builder) {
    adUnitId = builder.adUnitId;
    onLoaded = builder.onLoaded;
    listener = builder.listener;
  }

  /**
   * Unlike the Mobile Ads SDK, which fetches the ad over the network, this stub only hands the
   * request to AdRequest's local answer.
   */
  public void loadAd(AdRequest request) {
    request.send(adUnitId, listener, () -> onLoaded.onNativeAdLoaded(new NativeAd(adUnitId)));
  }

  public static class Builder {
    private final String adUnitId;
    private NativeAd.OnNativeAdLoadedListener onLoaded;
    private AdListener listener = new AdListener() {};

    public Builder(Context context, String adUnitId) {
      this.adUnitId = adUnitId;
    }

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
      this.onLoaded = onLoaded;
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      this.listener = listener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(this);
    }
  }
}
