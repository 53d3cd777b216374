package com.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resources looked up by name in the app's package, e.g. the colour "StatusBarColor". A name with
 * no resource gives the default.
 */
public class ResourceHelper {
  public static int getColor(Context context, String name, int defaultColor) {
    int id = getId(context, name, "color");
    return id == 0 ? defaultColor : ContextCompat.getColor(context, id);
  }

  public static Drawable getDrawable(Context context, String name, Drawable defaultDrawable) {
    int id = getId(context, name, "drawable");
    return id == 0 ? defaultDrawable : ContextCompat.getDrawable(context, id);
  }

  public static Drawable getMipmap(Context context, String name, Drawable defaultDrawable) {
    int id = getId(context, name, "mipmap");
    return id == 0 ? defaultDrawable : ContextCompat.getDrawable(context, id);
  }

  private static int getId(Context context, String name, String type) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
