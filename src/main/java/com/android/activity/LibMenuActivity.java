/*
 * Base class for a menu screen. Subclasses supply the layout, a policy URL and a contact address.
 * onCreate inflates the layout and then connects the back, contact, rate, share and policy rows to
 * intents or the rating dialog. The layout needs every id used in initView, because a missing view
 * makes findViewById return null and setting its listener throws.
 */
package com.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;

import com.android.dialog.RateDialog;

import portal.vpn.proxy.app.R;

public abstract class LibMenuActivity extends LibBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // This runs after setContentView because initView looks up the menu rows in the layout
        // that was just set.
        initView();
    }


    public abstract int getLayoutId();


    public abstract String getPolicyLink();

    public abstract String getEmail();


    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        findViewById(R.id.menu_contact).setOnClickListener(v -> sendEmail(getEmail()));
        findViewById(R.id.menu_rate).setOnClickListener(v -> rate());
        findViewById(R.id.menu_share).setOnClickListener(v -> share());
        findViewById(R.id.menu_policy).setOnClickListener(v -> startPolicyView());
    }

    private void startPolicyView() {
        String url = getPolicyLink();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    private void sendEmail(String emailId) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, and the
        // subject line is the app name.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailId, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    private void share() {
        // The package name builds the store link, so for package "a.b" the text ends in
        // "details?id=a.b".
        String message = "https://play.google.com/store/apps/details?id=" + getPackageName();
        ShareCompat.IntentBuilder.from(LibMenuActivity.this)
                .setType("text/plain")
                .setChooserTitle("Share URL")
                .setText(message)
                .startChooser();
    }

    private void rate() {
        // This skips the launch counter in RateDialog.show, so tapping the row opens the dialog
        // every time.
        RateDialog.showWithoutCount(LibMenuActivity.this);
    }


    @Override
    public void onStop() {
        // The exit animation is set here, before the activity is torn down.
        overridePendingTransition(R.anim.left_out, R.anim.stay);
        super.onStop();
    }
}
