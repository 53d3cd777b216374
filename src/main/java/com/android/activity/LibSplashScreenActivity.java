/*
 * Base splash screen. A subclass supplies the layout and the main activity class. startMain opens
 * that activity and finishes the splash, so pressing back does not return to it.
 */
package com.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valtavo.portal.Prefrences;

public abstract class LibSplashScreenActivity extends Activity {


    /**
     * This reads "splash_time" from Prefrences and returns 7000 when that key is absent.
     */
    public int getTimeWaitAd() {
        return Prefrences.getPreferences().getInt("splash_time", 7000);
    }

    private boolean isFinish = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        isFinish = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    public void startMain() {
        startActivity(new Intent(getApplicationContext(), getMainActivity()));
        finish();

    }

    public abstract int getLayoutId();


    public abstract Class getMainActivity();
}
