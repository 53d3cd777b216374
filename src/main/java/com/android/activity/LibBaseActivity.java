/*
 * Base activity that tints the status bar from a named color resource and caches view lookups by
 * id. It creates mFirebaseAnalytics only when FirebaseHelper.doTracking is true at creation, so
 * the field stays null otherwise.
 */
package com.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.utils.FirebaseHelper;
import com.android.utils.ResourceHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class LibBaseActivity extends AppCompatActivity {
  protected FirebaseAnalytics mFirebaseAnalytics;
  Map<Integer, View> views = new HashMap<>();

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setColor(this,
        ResourceHelper.getColor(getApplicationContext(), "StatusBarColor", 0));
    if (FirebaseHelper.doTracking) mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
  }

  public String getAppName() {
    return getApplicationInfo().loadLabel(getPackageManager()).toString();
  }

  /**
   * Calls the plain findViewById once per id and reuses the stored view after that. A missing view
   * is stored as null too. typeInfo only fixes T, so a wrong class fails at the caller's
   * assignment rather than here.
   */
  public <T extends View> T findViewById(int id, Class<T> typeInfo) {
    if (!views.containsKey(id)) views.put(id, findViewById(id));
    return (T) views.get(id);
  }
}
