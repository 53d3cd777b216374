/*
 * Runs one end-to-end Robolectric session with native drawing. It starts a loopback server list,
 * the app's androidx startup initializers, then Main and a SelectCountry built from Main's intent.
 * State passes between the steps through Prefrences, ServerData and VpnManager. The order matters:
 * the server URL is stored before Main is set up, the sync finishes before the splash timer is
 * idled, and the country is picked before the connect.
 */
package com.valtavo.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.android.feature.ServerData;
import com.android.model.Country;
import com.sun.net.httpserver.HttpServer;
import com.valtavo.portal.Prefrences;
import com.valtavo.vpnlib.VpnManager;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVpnService;

import portal.vpn.proxy.app.R;
import serverlist.ServerListServer;

/**
 * The start: the app as its host runs it, against the server-list stand-in on loopback. It prints
 * what Main shows after the splash and draws Main's window to target/main.png; then, as a user,
 * it picks a country, connects and disconnects, printing each result.
 * Run: mvn -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
  @Test public void start() throws Exception {
    // Port 0 lets the system choose a free port, which is then read back from the server to build
    // the URL.
    HttpServer server = ServerListServer.start(0, "stubs/serverlist/servers.json");
    Prefrences.getEditor().putString("server_url",
        "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    // Runs the androidx startup provider under its authority before any activity, so the app's
    // initializers have run when Main starts.
    Robolectric.setupContentProvider(InitializationProvider.class,
        "portal.vpn.proxy.app.androidx-startup");
    ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
    Main main = controller.get();
    // configCenter's check stays in force: with the given e-mail and link it ends the process.
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    // Right after setup, the splash covers Main and the main layout is hidden.
    assertEquals(View.VISIBLE, main.findViewById(R.id.splash).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.main).getVisibility());
    while (ServerData.isSyncing) Thread.sleep(20);
    Thread.sleep(200);
    // Advances the main looper by Main's ad wait, so the splash timer fires and the main layout
    // replaces the splash.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(main.getTimeWaitAd()));
    assertEquals(View.GONE, main.findViewById(R.id.splash).getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.main).getVisibility());
    TextView status = main.findViewById(R.id.tv_status);
    System.out.println("Status: " + (status.getVisibility() == View.VISIBLE ? status.getText() : "(none)"));
    Country country = ServerData.getCountry(main);
    System.out.println("Country: " + (country == null ? "(none)" : country.getCountryLong()));
    View window = main.getWindow().getDecorView();
    // The bitmap takes the size of the decor view. NATIVE graphics mode makes draw() paint real
    // pixels, and the quality of 100 has no effect on PNG output.
    Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(picture));
    try (FileOutputStream out = new FileOutputStream("target/main.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Then as a user: pick the second country, connect (granting the VPN consent), disconnect.
    shadowOf(main).clickMenuItem(R.id.select_country);
    SelectCountry picker = Robolectric.buildActivity(SelectCountry.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    RecyclerView list = picker.findViewById(R.id.list);
    for (int i = 0; i < list.getChildCount(); i++) {
      System.out.println("Picker: " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_country)).getText());
    }
    // The second visible row; this needs at least two rows laid out, since getChildAt gives null
    // otherwise.
    list.getChildAt(1).performClick();
    // Pausing and resuming Main stands in for coming back from the picker.
    controller.pause().resume();
    main.findViewById(R.id.main_connect).performClick();
    ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
    // The connect asked for VPN consent with an activity for result. With prepare reporting no
    // consent needed, the test feeds back RESULT_OK for that request.
    ShadowVpnService.setPrepareResult(null);
    shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
    controller.pause().resume();
    // Three seconds exceed the OpenVPNThread stub's CONNECT_MILLIS of 2000, so its delayed
    // CONNECTED or FAILED state has been delivered by now.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    System.out.println("VPN connected: " + VpnManager.getInstance().isConnected()
        + ", country: " + ServerData.getCountry(main).getCountryLong());
    // A second click disconnects, and the activity Main starts carries the session report as
    // string extras.
    main.findViewById(R.id.main_connect).performClick();
    Bundle report = shadowOf(main).getNextStartedActivity().getExtras();
    System.out.println("Report: " + report.getString("country_name") + ", up "
        + report.getString("uploaded") + ", down " + report.getString("downloaded") + ", "
        + report.getString("duration"));
    // Pauses Main and stops the server to free its port.
    controller.pause();
    server.stop(0);
  }
}
