package com.jaeger.library;

import android.app.Activity;

/** Stand-in for com.jaeger StatusBarUtil, which is not served here. */
public class StatusBarUtil {
  public static void setColor(Activity activity, int color) {
    activity.getWindow().setStatusBarColor(color);
  }
}
