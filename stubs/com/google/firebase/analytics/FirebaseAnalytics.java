package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Firebase Analytics, which is not served here: each event goes to the log. */
public class FirebaseAnalytics {
  public static FirebaseAnalytics getInstance(Context context) {
    return new FirebaseAnalytics();
  }

  public void logEvent(String name, Bundle params) {
    Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
  }
}
