/*
 * Abstract screen that shows a summary after a VPN session ends. It inflates the subclass layout
 * into a shared container and styles the action bar from named color resources. It then fills the
 * country, traffic and duration views from intent extras. Each of those views is optional, because
 * the subclass layout decides which ids exist. RateDialog.show is called on each creation. Leaving
 * by the back key, the close view or the home arrow plays the same slide-out animation.
 */
package com.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.dialog.RateDialog;
import com.android.utils.ResourceHelper;

import portal.vpn.proxy.app.R;

public abstract class LibDisconnectActivity extends LibBaseActivity {

  TextView tvCountry;
  ImageView ivCountry;
  TextView tvUp;
  TextView tvDown;
  TextView tvDuration;
  View close;

  @SuppressLint("WrongViewCast")
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lib_activity_disconnect);
    FrameLayout container = findViewById(com.jaeger.library.R.id.container);
    // Inflating with a null parent drops the layout params of the subclass layout's root, so
    // addView gives it the container's defaults instead.
    container.addView(getLayoutInflater().inflate(getLayoutId(), null));
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(Html.fromHtml(
        "<font color='" + ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0)
            + "'>Disconnected Report</font>"));
    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
        ResourceHelper.getColor(getApplicationContext(), "ActionBarColor", 0)));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // The back arrow is tinted with the same action bar text color as the title so they match.
    Drawable drawable = getResources().getDrawable(R.drawable.menu_back);
    drawable.setColorFilter(
        ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0),
        PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(drawable);

    Intent intent = getIntent();
    // getExtras() must be non-null, so this screen has to be started with a bundle, as
    // LibMainActivity does. Each key has its own fallback for a missing value, e.g. country code
    // us and duration 00:00:00.
    String countryName = intent.getExtras().getString("country_name", "");
    String countryCode = intent.getExtras().getString("country_code", "us");
    String uploaded = intent.getExtras().getString("uploaded", "0KB");
    String downloaded = intent.getExtras().getString("downloaded", "0KB");
    String duration = intent.getExtras().getString("duration", "00:00:00");

    // The flag is found by name, ic_list_ plus the country code, e.g. ic_list_us. When the lookup
    // yields null, the image view keeps whatever the layout set.
    Drawable dwCountry = ResourceHelper.getDrawable(getApplicationContext(), "ic_list_" + countryCode, null);

    tvCountry = findViewById(R.id.disconnect_tvCountry);
    ivCountry = findViewById(R.id.disconnect_ivCountry);
    tvUp = findViewById(R.id.disconnect_upload);
    tvDown = findViewById(R.id.disconnect_download);
    tvDuration = findViewById(R.id.disconnect_duration);
    close = findViewById(R.id.disconnect_close);

    // Null checks let a subclass layout leave out any of these views without crashing.
    if (tvCountry != null) tvCountry.setText(countryName);
    if (ivCountry != null && dwCountry != null) ivCountry.setImageDrawable(dwCountry);
    if (tvUp != null) tvUp.setText(uploaded);
    if (tvDown != null) tvDown.setText(downloaded);
    if (tvDuration != null) tvDuration.setText(duration);
    if (close != null) {
      // Routing through onBackPressed makes the close view play the same exit animation as the
      // back key.
      close.setOnClickListener(v1 -> {onBackPressed();});
    }

    RateDialog.show(this);
  }

  public abstract int getLayoutId();

  /**
   * The home arrow finishes and animates, then falls through to the superclass, whose result is
   * returned for every item.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        // Reverses the right_in/stay transition that LibMainActivity uses to open this screen,
        // sliding it out to the right.
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Placed after super.onBackPressed, which finishes the activity, so the override applies to
    // that finish.
    overridePendingTransition(R.anim.stay, R.anim.right_out);
  }
}
