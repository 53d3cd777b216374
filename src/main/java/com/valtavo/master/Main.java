/*
 * Main screen built on LibMainActivity. It plugs in the country and disconnect screens, the server
 * URL, and the contact and policy values, and drives a status label from the connection callbacks.
 * On first launch the label reports a running sync or a failed one; later it reports a running
 * sync only while disconnected. Each creation also counts the open and shows the rating dialog.
 */
package com.valtavo.master;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.activity.LibBaseActivity;
import com.android.activity.LibDisconnectActivity;
import com.android.activity.LibMainActivity;
import com.android.activity.LibSelectCountryActivity;
import com.android.dialog.RateDialog;
import com.valtavo.portal.Prefrences;
import com.valtavo.vpnlib.Saver;

import portal.vpn.proxy.app.R;

public class Main extends LibMainActivity {


    @Override
    public Class<? extends LibSelectCountryActivity> getSelectCountryClass() {
        return SelectCountry.class;
    }

    @Override
    public Class<? extends LibDisconnectActivity> getDisconnectClass() {
        return Disconnect.class;
    }

    /**
     * Mirrors the last callback: 0 after disconnect, 1 after connect, 2 while connecting.
     */
    private static  int status = 0;



    @Override
    public void onResume() {
        // The placeholder stays until a connection callback hides or replaces it.
        findViewById(R.id.tv_status, TextView.class).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_status, TextView.class).setText("Loading . . . ");

        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        show(this);

    }

    @Override
    public void onConnected(boolean onResume) {
        super.onConnected(onResume);
        status = 1;
        findViewById(R.id.tv_status, TextView.class).setVisibility(View.GONE);


    }

    @Override
    public void onDisconected(boolean onResume) {
        super.onDisconected(onResume);
        status = 0;
        findViewById(R.id.tv_status, TextView.class).setVisibility(View.GONE);
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        status =2;
        findViewById(R.id.tv_status, TextView.class).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_status, TextView.class).setText("CONNECTING...");

    }

    @Override
    public void onOpen() {
        super.onOpen();

    }

    @Override
    public void onSync() {
        super.onSync();
        // Clearing hadResume first means later syncs skip this until it is set again. The replay
        // passes onResume as true.
        if(hadResume){
            hadResume = false;
            connectChange(isConnected, true);
        }
    }

    @Override
    public void connectChange(boolean isConnect, boolean onResume) {
        super.connectChange(isConnect, onResume);
        Log.d("ICT_", "onResume: connected "+this.isConnected);
        // The installed flag is written on this first pass, so the branch runs only while the flag
        // is unset. When the last sync failed, its message overwrites the syncing one in the same
        // label.
        if(!Saver.readBoolean(getApplicationContext(), "installed", false)){
            Saver.write(getApplicationContext(), "installed", true);
            if(isSyncing()){
                findViewById(R.id.tv_status, TextView.class).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_status, TextView.class).setText("Syncing data ...\nPlease wait 5 seconds");
            }
            if(eventSync!=null && !eventSync.success){
                findViewById(R.id.tv_status, TextView.class).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_status, TextView.class).setText("Unfortunately, Servers are too busy.\nPlease try again later");

            }
        }else if(!this.isConnected && isSyncing()){
            findViewById(R.id.tv_status, TextView.class).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_status, TextView.class).setText("Syncing data ...\nPlease wait 5 seconds");
        }
    }

    @Override
    public String getServer() {
        // A server_url preference overrides the built-in default address.
        return Prefrences.getPreferences().getString("server_url", "http://203.0.113.10/datavpn/bl/data_long.php");
    }

    /**
     * An open_count of -1 turns this off entirely. Otherwise the dialog is shown and the count is
     * stored, wrapping at 100: a stored 99 becomes 100 and is saved as 1, and a stored 5 is saved
     * as 6.
     */
    public static void show(LibBaseActivity activity){
        int i =  Saver.readInt(activity, "open_count", 0);
        if(i!=-1){
            i+= 1;
            RateDialog.show(activity);
            Saver.write(activity, "open_count", (i >= 100) ? 1 : i);
        }
    }


    @Override
    public String getEmail() {
        return "support@example.com";
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_layout;
    }

    @Override
    public String getPolicyLink() {
        return "https://policy.example/privacy";
    }
}
