package com.google.android.gms.ads.nativead;

/** Stand-in for a Google Mobile Ads native ad, which is not served here: its headline names its unit. */
public class NativeAd {
  private final String adUnitId;

  public NativeAd(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public String getHeadline() {
    return "Ad " + adUnitId;
  }

  public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd ad);
  }
}
