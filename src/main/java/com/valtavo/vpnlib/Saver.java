/*
 * Keeps typed values in one private SharedPreferences file named saver, keyed by string. Each read
 * returns the given default when the key is absent, and each write or clear goes through apply,
 * which updates memory at once and writes to disk in the background.
 */
package com.valtavo.vpnlib;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept by key in the app's SharedPreferences. */
public class Saver {
  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("saver", Context.MODE_PRIVATE);
  }

  public static int readInt(Context context, String key, int defaultValue) {
    return prefs(context).getInt(key, defaultValue);
  }

  public static long readLong(Context context, String key, long defaultValue) {
    return prefs(context).getLong(key, defaultValue);
  }

  public static String readString(Context context, String key, String defaultValue) {
    return prefs(context).getString(key, defaultValue);
  }

  public static boolean readBoolean(Context context, String key, boolean defaultValue) {
    return prefs(context).getBoolean(key, defaultValue);
  }

  public static void write(Context context, String key, int value) {
    prefs(context).edit().putInt(key, value).apply();
  }

  public static void write(Context context, String key, long value) {
    prefs(context).edit().putLong(key, value).apply();
  }

  public static void write(Context context, String key, String value) {
    prefs(context).edit().putString(key, value).apply();
  }

  public static void write(Context context, String key, boolean value) {
    prefs(context).edit().putBoolean(key, value).apply();
  }

  /**
   * After removal, reads fall back to their defaults again; readLong returns whatever default the
   * caller passes, e.g. -1.
   */
  public static void clear(Context context, String key) {
    prefs(context).edit().remove(key).apply();
  }
}
