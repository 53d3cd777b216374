package com.valtavo.vpnlib;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.core.app.NotificationCompat;

import de.blinkt.openvpn.core.OpenVPNThread;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs the VPN through the OpenVPN engine. The engine's states are posted on EventBus while an
 * activity listens (between onResume and onPause) and shown in the VPN notification.
 */
public class VpnManager implements OpenVPNThread.StateListener {
  public static final String CHANNEL_ID = "vpn";
  private static final int NOTIFICATION_ID = 1;
  private static VpnManager instance;
  private static VpnNotifyConfig config;
  private Context context;
  private volatile String state = OpenVPNThread.NOPROCESS;
  private boolean listening = false;

  public static synchronized VpnManager getInstance() {
    if (instance == null) instance = new VpnManager();
    return instance;
  }

  public static void setConfig(VpnNotifyConfig notifyConfig) {
    config = notifyConfig;
  }

  /** True when the user has already allowed this app's VPN. */
  public boolean checkVpnAvailable(Context context) {
    return VpnService.prepare(context) == null;
  }

  /** Asks the user to allow the VPN; the answer comes to onActivityResult with request code 70. */
  public void startRequestActivity(Activity activity) {
    Intent intent = VpnService.prepare(activity);
    if (intent != null) activity.startActivityForResult(intent, 70);
  }

  public void startVpn(Context context, String profile) {
    this.context = context.getApplicationContext();
    OpenVPNThread.startVpn(profile, config.getDisableAppList(), this);
  }

  public void stopVpn(Context context) {
    OpenVPNThread.stopVpn();
  }

  public boolean isConnecting() {
    return OpenVPNThread.CONNECTING.equals(state);
  }

  public boolean isConnected() {
    return OpenVPNThread.CONNECTED.equals(state);
  }

  public void onResume(Activity activity) {
    listening = true;
  }

  public void onPause(Activity activity) {
    listening = false;
  }

  @Override public void updateState(String newState) {
    boolean wasConnected = isConnected();
    state = newState;
    if (isConnecting() || isConnected()) {
      post(isConnected() ? new ConnectEvent(true, false) : new ConnectingEvent());
      notify(isConnected());
      return;
    }
    context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
    if (OpenVPNThread.FAILED.equals(newState)) post(new ConnectEventFail());
    // Only the end of a connected session is reported with its traffic; a cancelled or failed
    // connect is replayed as a state, which opens no report.
    ConnectEvent event = new ConnectEvent(false, !wasConnected);
    event.in = OpenVPNThread.bytesIn / 1024 + "KB";
    event.out = OpenVPNThread.bytesOut / 1024 + "KB";
    post(event);
  }

  private void post(Object event) {
    if (listening) EventBus.getDefault().post(event);
  }

  private void notify(boolean connected) {
    PendingIntent open = PendingIntent.getActivity(context, 0,
        new Intent(context, config.getActivity()), PendingIntent.FLAG_IMMUTABLE);
    context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID,
        new NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(connected ? config.getConnectedIcon() : config.getNotConnectedIcon())
            .setContentTitle(connected ? "VPN connected" : "VPN connecting")
            .setContentIntent(open)
            .setOngoing(true)
            .build());
  }
}
