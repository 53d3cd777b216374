package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Google Mobile Ads SDK, which is not served here. */
public class MobileAds {
  public static void initialize(Context context, String appId, Object settings) {
    Log.i("MobileAds", "initialize " + appId);
  }
}
