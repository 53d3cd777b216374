package com.android.utils;

public class FirebaseHelper {
  /** When true, the screens log their events to Firebase Analytics. */
  public static boolean doTracking = false;
}
