/*
 * Application class that registers the VPN notification settings: Main as the target screen, the
 * launcher icon for both states, and three excluded packages. It also turns on tracking, publishes
 * itself as a static context, and installs MultiDex.
 */
package com.valtavo.master;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.android.VpnApp;
import com.android.utils.FirebaseHelper;
import com.valtavo.portal.FullControler;
import com.valtavo.vpnlib.VpnManager;
import com.valtavo.vpnlib.VpnNotifyConfig;

import portal.vpn.proxy.app.R;

public class App extends VpnApp {

	public static Context appContext;

	@Override
	public void onCreate() {
		VpnManager.setConfig(new VpnNotifyConfig() {
			@Override
			public Class getActivity() {
				return Main.class;
			}

			@Override
			public String[] getDisableAppList() {
				return new String[]{App.this.getPackageName(), "com.google.android.gms", "com.android.vending"};
			}

			@Override
			public int getConnectedIcon() {
				return R.mipmap.ic_launcher;
			}

			@Override
			public int getNotConnectedIcon() {
				return R.mipmap.ic_launcher;
			}
		});

		FirebaseHelper.doTracking = true;
		// Prefrences.init reads App.appContext, so it is set before super.onCreate and before any
		// Prefrences use.
		appContext = this;
		super.onCreate();


	}

	public static FullControler fullControler;



	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);

	}
}
