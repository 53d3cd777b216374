/*
 * Drives the VPN through Main's connect button, with the OpenVPN engine and WorkManager set up by
 * AppHost. Covers consent, connecting and connected, the timeout work and notification, a
 * disconnect and its report, a cancelled or failed connect with no report, and reconnection after
 * an update. connected() leaves a Germany session for the tests that disconnect it.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.android.Constant;
import com.android.worker.TimeoutWorker;
import com.valtavo.master.App;
import com.valtavo.master.Disconnect;
import com.valtavo.master.Main;
import com.valtavo.vpnlib.Saver;
import com.valtavo.vpnlib.VpnManager;

import de.blinkt.openvpn.core.OpenVPNThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import portal.vpn.proxy.app.R;

public class VpnTest extends AppHost {
  private final VpnManager vpn = VpnManager.getInstance();

  private WorkInfo.State timeout() throws Exception {
    // Reads the state of the first work under the unique name timeout, the name the connect flow
    // schedules it under.
    return WorkManager.getInstance(app).getWorkInfosForUniqueWork("timeout").get().get(0).getState();
  }

  private Main connected() throws Exception {
    saveList(LIST);
    Main main = startMain().get();
    connect(main);
    idle(OpenVPNThread.CONNECT_MILLIS);
    return main;
  }

  @Test public void consentIsAskedWithCode70AndAGrantStartsTheVpnOnResume() throws Exception {
    saveList(LIST);
    // A non-null prepare result means consent is still needed, so the first tap must ask for it
    // instead of connecting.
    ShadowVpnService.setPrepareResult(new Intent("consent"));
    ActivityController<Main> controller = startMain();
    connect(controller.get());
    ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
    assertEquals(70, asked.requestCode);
    assertFalse(vpn.isConnecting());
    // Consent is granted before the result arrives, and the pause and resume that follow are what
    // start the VPN.
    ShadowVpnService.setPrepareResult(null);
    shadowOf(controller.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
    controller.pause().resume();
    assertTrue(vpn.isConnecting());
  }

  @Test public void connectGoesConnectingThenConnected() throws Exception {
    saveList(LIST);
    Main main = startMain().get();
    connect(main);
    assertTrue(vpn.isConnecting());
    assertEquals("CONNECTING...", ((TextView) status(main)).getText().toString());
    idle(OpenVPNThread.CONNECT_MILLIS);
    assertTrue(vpn.isConnected());
    assertEquals(View.GONE, status(main).getVisibility());
    assertTrue(logs("FirebaseAnalytics").contains("logEvent connected_DE"));
    assertTrue(Saver.readLong(app, Constant.KEY_TIME_VPN_START, -1) > 0);
    WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("timeout").get().get(0);
    assertEquals(WorkInfo.State.ENQUEUED, work.getState());
    // The timeout is scheduled CONNECTION_TIMEOUT plus 3000 ms after connect, read from the stored
    // work spec.
    assertEquals(Constant.CONNECTION_TIMEOUT + 3000, WorkManagerImpl.getInstance(app).getWorkDatabase()
        .workSpecDao().getWorkSpec(work.getId().toString()).initialDelay);
    Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    // The icon and target come from the VpnNotifyConfig that VpnManager was given: here the
    // launcher icon and Main.
    assertEquals(R.mipmap.ic_launcher, shown.getSmallIcon().getResId());
    assertEquals(Main.class.getName(),
        shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
  }

  @Test public void connectBeforeAnyCountryOnlyAsksToWait() throws Exception {
    Main main = startMain().get();
    connect(main);
    // The sync failed, so there is no country, and the tap only shows a toast and starts nothing.
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Data is syncing"));
    assertFalse(vpn.isConnecting());
  }

  @Test public void disconnectShowsAnAdAndOpensTheReport() throws Exception {
    Main main = connected();
    // Backdating the start by 3725000 ms, that is 3600 + 120 + 5 seconds, makes the report read 01
    // : 02 : 05, or a few seconds more.
    Saver.write(app, Constant.KEY_TIME_VPN_START, System.currentTimeMillis() - 3725000);
    connect(main);
    assertFalse(vpn.isConnected());
    assertTrue(logs("Ads").contains("show "));
    assertEquals(WorkInfo.State.CANCELLED, timeout());
    // Disconnecting clears the start time, so readLong falls back to the -1 default.
    assertEquals(-1, Saver.readLong(app, Constant.KEY_TIME_VPN_START, -1));
    Intent report = nextStarted(main);
    assertEquals(Disconnect.class.getName(), report.getComponent().getClassName());
    Disconnect screen = Robolectric.buildActivity(Disconnect.class, report).setup().get();
    assertEquals("Germany", ((TextView) screen.findViewById(R.id.disconnect_tvCountry)).getText().toString());
    // With under 1024 bytes of traffic, the integer division in VpnManager gives 0KB.
    assertEquals("0KB", ((TextView) screen.findViewById(R.id.disconnect_upload)).getText().toString());
    assertTrue(((TextView) screen.findViewById(R.id.disconnect_duration)).getText().toString()
        .startsWith("01 : 02 : 0"));
    screen.findViewById(R.id.disconnect_close).performClick();
    assertTrue(screen.isFinishing());
    Disconnect upScreen = Robolectric.buildActivity(Disconnect.class, report).setup().get();
    shadowOf(upScreen).clickMenuItem(android.R.id.home);
    assertTrue(upScreen.isFinishing());
  }

  @Test public void tapWhileConnectingCancelsWithoutAReport() throws Exception {
    saveList(LIST);
    Main main = startMain().get();
    connect(main);
    // A second tap before the looper advances finds the VPN connecting and cancels the connect.
    connect(main);
    idle(OpenVPNThread.CONNECT_MILLIS);
    assertFalse(vpn.isConnecting() || vpn.isConnected());
    assertEquals(WorkInfo.State.CANCELLED, timeout());
    assertNull(nextStarted(main));
  }

  @Test public void aProfileWithoutRemoteFailsAndLeavesConnecting() throws Exception {
    // A profile with no remote line gives the engine nowhere to connect, so the connect fails.
    saveList("[{\"countryLong\":\"Nowhere\",\"countryShort\":\"NO\",\"configDatas\":\"client\"}]");
    Main main = startMain().get();
    connect(main);
    idle(OpenVPNThread.CONNECT_MILLIS);
    assertTrue(logs("FirebaseAnalytics").contains("logEvent connect_fail_NO"));
    assertFalse(vpn.isConnecting() || vpn.isConnected());
    assertEquals(View.GONE, status(main).getVisibility());
    assertNull(nextStarted(main));
  }

  @Test public void theTimeoutWorkStopsTheVpn() throws Exception {
    Main main = connected();
    // Enqueuing the worker directly runs it at once on the inline executor, instead of waiting out
    // the delay.
    WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(TimeoutWorker.class));
    idle(0);
    assertFalse(vpn.isConnected());
    // A stop from the worker ends a connected session, so Main opens the report just as after a
    // tap.
    assertEquals(Disconnect.class.getName(), nextStarted(main).getComponent().getClassName());
  }

  @Test public void anUpdateReconnectsOnlyASessionThatWasOn() throws Exception {
    saveList(LIST);
    Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName());
    // With no start time saved, the replaced-package broadcast leaves the VPN off.
    app.sendBroadcast(replaced);
    idle(0);
    assertFalse(vpn.isConnecting());
    // Any saved start time marks a session that was on, so the same broadcast then starts
    // connecting and schedules the timeout again.
    Saver.write(app, Constant.KEY_TIME_VPN_START, 1L);
    app.sendBroadcast(replaced);
    idle(0);
    assertTrue(vpn.isConnecting());
    assertEquals(WorkInfo.State.ENQUEUED, timeout());
  }
}
