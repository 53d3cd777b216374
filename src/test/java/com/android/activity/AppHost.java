/*
 * Base for the Robolectric tests. Before each test it runs WorkManager work inline, points the
 * server setting at loopback and makes VPN consent already granted. After each test it pauses any
 * Main still on EventBus and stops the VPN, so tests must open Main through launchMain or
 * startMain for teardown to see it.
 */
package com.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.android.feature.ServerData;
import com.android.utils.FileUtils;
import com.valtavo.master.Main;
import com.valtavo.portal.Prefrences;
import com.valtavo.vpnlib.VpnManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import portal.vpn.proxy.app.R;

/** The host's part for the tests: WorkManager run inline, the server setting on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
  /**
   * A two-country list in the JSON shape Country is read from; Germany is first, so a Main that
   * takes the first entry uses DE.
   */
  public static final String LIST =
      "[{\"countryLong\":\"Germany\",\"countryShort\":\"DE\",\"configDatas\":\"remote localhost 1195\"},"
          + "{\"countryLong\":\"Japan\",\"countryShort\":\"JP\",\"configDatas\":\"remote localhost 1196\"}]";
  protected final Application app = RuntimeEnvironment.getApplication();
  private final List<ActivityController<Main>> mains = new ArrayList<>();

  @Before public void setUpHost() {
    Configuration config = new Configuration.Builder()
        .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
    // Running both executors inline makes enqueued work such as the timeout be recorded before the
    // call returns, so tests can query its state at once.
    WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
        new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    // A sync against this loopback port is expected to fail, which the failed-sync tests rely on.
    setServer("http://127.0.0.1:1/");
    // A null prepare result makes VpnService.prepare report consent as given, so checkVpnAvailable
    // is true unless a test sets otherwise.
    ShadowVpnService.setPrepareResult(null);
  }

  @After public void tearDownHost() {
    for (ActivityController<Main> main : mains) {
      // Only activities still registered are paused, so one a test already paused is not paused
      // twice.
      if (EventBus.getDefault().isRegistered(main.get())) main.pause();
    }
    VpnManager.getInstance().stopVpn(app);
  }

  protected void setServer(String url) {
    Prefrences.getEditor().putString("server_url", url).commit();
  }

  protected void saveList(String json) throws IOException {
    FileUtils.save(app, "a", json);
  }

  protected ActivityController<Main> launchMain() {
    ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
    mains.add(main);
    return main;
  }

  protected ActivityController<Main> startMain() throws InterruptedException {
    ActivityController<Main> main = launchMain();
    awaitSync();
    return main;
  }

  protected static void awaitSync() throws InterruptedException {
    while (ServerData.isSyncing) Thread.sleep(10);
    Thread.sleep(100);
    idle(0);
  }

  protected static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  protected static void connect(Main main) {
    main.findViewById(R.id.main_connect).performClick();
  }

  protected static Intent nextStarted(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }

  /** The next intent the activity started, taken out of its chooser where it has one. */
  protected static Intent nextChosen(Activity activity) {
    Intent started = nextStarted(activity);
    // A chooser wraps the real intent in EXTRA_INTENT; a plain start has no such extra and is
    // returned as is.
    Intent chosen = started.getParcelableExtra(Intent.EXTRA_INTENT);
    return chosen == null ? started : chosen;
  }

  protected static String logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
        .collect(Collectors.joining("\n"));
  }

  protected static View status(Main main) {
    return main.findViewById(R.id.tv_status);
  }
}
