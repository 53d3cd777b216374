/*
 * Robolectric tests of ServerData, using a MockWebServer and the file store. Syncs that get
 * nothing usable must post only failure events and leave the list saved in file "a" unchanged.
 * getCountry picks a Country from that saved list by the code stored under "current_country".
 */
package com.android.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.activity.AppHost;
import com.android.event.EventSync;
import com.android.utils.FileUtils;
import com.valtavo.vpnlib.Saver;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * A set of the success flags received, so any number of failures collapses to {false} and a
   * single success would make it differ.
   */
  private final Set<Boolean> synced = new HashSet<>();

  /**
   * EventBus delivers here only while the test is registered, which covers just the four syncs.
   */
  @Subscribe public void onSync(EventSync event) {
    synced.add(event.success);
  }

  /**
   * Four failing syncs in turn: an empty body, an HTML page, a JSON object instead of a list, and,
   * after shutdown, no server at all.
   */
  @Test public void anEmptyBadObjectOrMissingAnswerKeepsTheSavedListAndPostsFailure() throws Exception {
    FileUtils.save(app, "a", AppHost.LIST);
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse().setBody(""));
    server.enqueue(new MockResponse().setBody("<html>busy</html>"));
    server.enqueue(new MockResponse().setBody("{\"error\":\"busy\"}"));
    server.start();
    String url = server.url("/").toString();
    EventBus.getDefault().register(this);
    ServerData.syncData(url, app);
    ServerData.syncData(url, app);
    ServerData.syncData(url, app);
    server.shutdown();
    ServerData.syncData(url, app);
    EventBus.getDefault().unregister(this);
    // Equality with {false} means no event reported success.
    assertEquals(Collections.singleton(false), synced);
    assertEquals(AppHost.LIST, FileUtils.read(app, "a"));
  }

  @Test public void getCountryTakesTheSavedCodeElseTheFirstCountry() throws Exception {
    // Before any list is saved, there is no country to give.
    assertNull(ServerData.getCountry(app));
    FileUtils.save(app, "a", AppHost.LIST);
    Saver.write(app, "current_country", "jp");
    assertEquals("Japan", ServerData.getCountry(app).getCountryLong());
    Saver.write(app, "current_country", "fr");
    // The test expects Germany for "fr", the country given when the saved code is not picked.
    assertEquals("Germany", ServerData.getCountry(app).getCountryLong());
  }
}
