package com.android;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.valtavo.vpnlib.VpnManager;

import de.blinkt.openvpn.core.OpenVPNThread;

/**
 * The Application of the VPN library: readies the engine and the channel of the VPN notification.
 */
public class VpnApp extends Application {
  @Override public void onCreate() {
    super.onCreate();
    OpenVPNThread.configAll();
    getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
        VpnManager.CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW));
  }
}
