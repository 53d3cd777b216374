/*
 * Covers the server-list sync and the country picker with Main. A served list replaces the saved
 * one and Main uses its first country. A failed sync leaves Main with no country and a busy
 * message. A pick in SelectCountry is stored and used on the next connect, and the picker is
 * refused once the VPN starts.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.Constant;
import com.android.utils.FileUtils;
import com.valtavo.master.Main;
import com.valtavo.master.SelectCountry;
import com.valtavo.vpnlib.Saver;

import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import portal.vpn.proxy.app.R;

public class SyncTest extends AppHost {
  @Test public void aSyncOnStartSavesTheListAndMainTakesItsFirstCountry() throws Exception {
    MockWebServer server = new MockWebServer();
    // The 1500 ms body delay keeps the sync running long enough for the syncing message to be
    // checked before awaitSync.
    server.enqueue(new MockResponse().setBody(LIST).setBodyDelay(1500, TimeUnit.MILLISECONDS));
    server.start();
    setServer(server.url("/data").toString());
    // A different saved list proves the sync overwrites the file, rather than Main simply reading
    // what was already there.
    saveList("[{\"countryLong\":\"Old\",\"countryShort\":\"OL\",\"configDatas\":\"remote a\"}]");
    Main main = launchMain().get();
    assertEquals("Syncing data ...\nPlease wait 5 seconds", ((TextView) status(main)).getText().toString());
    awaitSync();
    server.shutdown();
    // The sync appends a p query parameter to the configured path.
    assertEquals("/data?p=comhalavpnproxymaster", server.takeRequest().getPath());
    assertEquals(LIST, FileUtils.read(app, "a"));
    assertTrue(main.eventSync.success);
    assertEquals("Germany", main.country.getCountryLong());
  }

  @Test public void aFailedFirstSyncSaysTheServersAreBusy() throws Exception {
    Main main = startMain().get();
    assertFalse(main.eventSync.success);
    assertNull(main.country);
    assertEquals("Unfortunately, Servers are too busy.\nPlease try again later",
        ((TextView) status(main)).getText().toString());
  }

  @Test public void thePickerListsTheCountriesAndThePickIsUsedOnMain() throws Exception {
    // The picker is built before any list is saved, so a missing file must give an empty adapter,
    // not a crash.
    RecyclerView empty = Robolectric.buildActivity(SelectCountry.class).setup().get().findViewById(R.id.list);
    assertEquals(0, empty.getAdapter().getItemCount());
    saveList(LIST);
    ActivityController<Main> controller = startMain();
    Main main = controller.get();
    shadowOf(main).clickMenuItem(R.id.select_country);
    Intent open = nextStarted(main);
    SelectCountry picker = Robolectric.buildActivity(SelectCountry.class, open).setup().get();
    RecyclerView list = picker.findViewById(R.id.list);
    assertEquals(2, list.getAdapter().getItemCount());
    TextView japan = list.getChildAt(1).findViewById(R.id.tv_country);
    assertEquals("Japan", japan.getText().toString());
    assertEquals(0xFF212121, japan.getCurrentTextColor());
    list.getChildAt(1).performClick();
    assertEquals("jp", Saver.readString(app, Constant.PRE_COUNTRY, null));
    assertTrue(picker.isFinishing());
    // Pausing and resuming Main lets it take up the stored pick before connecting; the logged
    // event then names JP.
    controller.pause().resume();
    connect(main);
    // Advancing the looper by the engine's connect time lets the connection finish and its event
    // be logged.
    idle(OpenVPNThread.CONNECT_MILLIS);
    assertTrue(logs("FirebaseAnalytics").contains("logEvent connected_JP"));
  }

  @Test public void thePickerIsRefusedWhileConnected() throws Exception {
    saveList(LIST);
    Main main = startMain().get();
    connect(main);
    // The VPN is still only connecting here, and the picker is already refused, with a toast and
    // no started activity.
    shadowOf(main).clickMenuItem(R.id.select_country);
    assertEquals(app.getString(R.string.location_error), ShadowToast.getTextOfLatestToast());
    assertNull(nextStarted(main));
  }
}
