/*
 * Abstract home screen of a VPN client. One button starts or stops the connection, and two images
 * mirror the VPN state. onCreate sets up native ads, the drawer, the navigation menu and the
 * views. It then shows a splash for getTimeWaitAd milliseconds before revealing the main layout.
 * State arrives as EventBus events (connect, connecting, fail and server sync), received only
 * between onResume and onPause. onResume also re-reads the country and replays the current state.
 * startVpn stores the start time and schedules a timeout work item; the disconnect report later
 * reads that time. Subclasses supply the layout, server source, email, policy link and target
 * activities.
 */
package com.android.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.Constant;
import com.android.dialog.RateDialog;
import com.android.event.EventSync;
import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.utils.FirebaseHelper;
import com.android.utils.ResourceHelper;
import com.android.worker.TimeoutWorker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.navigation.NavigationView;
import com.valtavo.master.App;
import com.valtavo.portal.FullControler;
import com.valtavo.portal.INativeAd;
import com.valtavo.portal.NativeHelper;
import com.valtavo.vpnlib.ConnectEvent;
import com.valtavo.vpnlib.ConnectEventFail;
import com.valtavo.vpnlib.ConnectingEvent;
import com.valtavo.vpnlib.Saver;
import com.valtavo.vpnlib.VpnManager;

import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import portal.vpn.proxy.app.R;

public abstract class LibMainActivity extends LibBaseActivity
    implements NavigationView.OnNavigationItemSelectedListener {
  /**
   * Country taken from ServerData, null until data is available. The button, startVpn and most of
   * onResume do nothing while it is null.
   */
  protected Country country;
  /**
   * Last sync event received, null until the first one arrives.
   */
  protected EventSync eventSync = null;
  /**
   * Set on every onResume and never cleared in this class.
   */
  protected boolean hadResume = false;

  /**
   * Refreshed from checkVpnAvailable on each resume. When false, the button opens the permission
   * request instead of connecting.
   */
  protected boolean isAccept = true;
  protected boolean isConnected = false;

  protected boolean isGetResult = false;
  private View main;
  private View splash;
  /**
   * Stops two back-to-back disconnect events from each opening a report. Any ConnectEvent that
   * does not open a report resets it, including the second one.
   */
  private boolean isDisconectShowed = false;
  ImageView btnConnect;

  /**
   * Order matters. The ad controller must exist before initView schedules showAd. initView must
   * run after setContentView and the inflate so the button, splash and main views are found.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lib_activity_main);
    ((ViewGroup) findViewById(R.id.main)).addView(getLayoutInflater().inflate(getLayoutId(), null));
    App.fullControler = new FullControler(this);
    load();
    initDrawer();
    initNavigation();
    initView();
    configCenter();
  }

  private void initDrawer() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    Drawable drawable = getResources().getDrawable(R.drawable.menu_navigation);
    drawable.setColorFilter(
        ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0),
        PorterDuff.Mode.SRC_ATOP);
    toolbar.setNavigationIcon(drawable);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(Html.fromHtml(
          "<font color='"
              + ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0) + "'>"
              + getAppName() + "</font>"));
    }
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);
    // The toggle's own indicator is off so the tinted menu icon stays. The custom listener below
    // only opens the drawer; closing is left to the drawer itself and to onBackPressed.
    toggle.setDrawerIndicatorEnabled(false);
    toolbar.setNavigationOnClickListener(view -> {
      try {
        if (!drawer.isDrawerOpen(Gravity.START)) {
          drawer.openDrawer(Gravity.START);
        }
      } catch (IllegalArgumentException ex) {
        ex.printStackTrace();
      }
    });
    drawer.addDrawerListener(toggle);
    toggle.syncState();
  }

  private void initNavigation() {
    NavigationView navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    int navIcon = ResourceHelper.getColor(getApplicationContext(), "Main_MenuIconColor", 0);
    int navText = ResourceHelper.getColor(getApplicationContext(), "Main_MenuTextColor", 0);
    // ColorStateList uses the first matching row, and every item is either enabled or not. So only
    // the first two rows ever match, and each row maps to the same color anyway.
    int[][] states = new int[][] {
        new int[] { -android.R.attr.state_enabled }, // disabled
        new int[] { android.R.attr.state_enabled }, // enabled
        new int[] { -android.R.attr.state_checked }, // unchecked
        new int[] { android.R.attr.state_pressed }  // pressed
    };

    int[] colorIcon = new int[] {
        navIcon,
        navIcon,
        navIcon,
        navIcon
    };
    int[] colorText = new int[] {
        navText,
        navText,
        navText,
        navText
    };
    ColorStateList iconList = new ColorStateList(states, colorIcon);
    ColorStateList textList = new ColorStateList(states, colorText);
    navigationView.setItemIconTintList(iconList);
    navigationView.setItemTextColor(textList);
    View headerView = navigationView.getHeaderView(0);
    ImageView imvIcon = headerView.findViewById(R.id.nav_header_icon);
    // Shows the launcher icon, looked up by name, in the drawer header.
    Drawable dwIcon = ResourceHelper.getMipmap(getApplicationContext(), "ic_launcher", null);
    imvIcon.setImageDrawable(dwIcon);
  }

  ImageView main_connect;
  private void setupConnectButton() {
    btnConnect = findViewById(R.id.main_btnConnect);
    OpenVPNThread.configAll();
    main_connect = findViewById(R.id.main_connect);
    // Five outcomes. With no country yet, a wait toast is shown. Without VPN permission, the
    // request opens. A live connection is stopped after an ad. A pending attempt is stopped
    // without an ad. Otherwise startVpn runs. Both stop paths cancel the timeout work.
    main_connect.setOnClickListener(v -> {
      if (country == null) {
        Toast.makeText(getApplicationContext(), "Data is syncing ...\nPlease wait a few seconds.",
            Toast.LENGTH_LONG).show();
        return;
      }
      if (!isAccept) {
        VpnManager.getInstance().startRequestActivity(this);
        return;
      }
      if (VpnManager.getInstance().isConnected()) {
        App.fullControler.showAd();
        isConnected = false;
        VpnManager.getInstance().stopVpn(getApplicationContext());
        connectChange(false, false);
        WorkManager.getInstance().cancelUniqueWork("timeout");
      } else if (VpnManager.getInstance().isConnecting()) {
        isConnected = false;
        VpnManager.getInstance().stopVpn(getApplicationContext());
        // Passing true for a cancelled attempt makes onDisconected skip its analytics event.
        connectChange(false, true);
        WorkManager.getInstance().cancelUniqueWork("timeout");
      } else {
        startVpn();
      }
    });
    // Starts on the disconnected images; setStatus(1) still leaves them alone if an attempt is
    // already in progress.
    setStatus(1);
  }

  /**
   * @param status 1 = disconnected, 2 = connecting, 3 = connected
   */
  protected void setStatus(int status) {
    switch (status) {
      case 3:
        Glide.with(getApplicationContext())
            .load(R.drawable.status_3)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(btnConnect);
        Glide.with(getApplicationContext())
            .load(R.drawable.btn4)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(main_connect);
        break;

      case 2:
        Glide.with(getApplicationContext())
            .load(R.drawable.status_2)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(btnConnect);
        Glide.with(getApplicationContext())
            .load(R.drawable.btn2)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(main_connect);

        // After 1.5 s the button switches to a second connecting image, but only if still
        // connecting. The no-argument Handler uses the calling thread's looper, which is the main
        // thread here.
        new Handler().postDelayed(() -> {
          if (VpnManager.getInstance().isConnecting()) {
            Glide.with(getApplicationContext())
                .load(R.drawable.btn3)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(main_connect);
          }
        }, 1500);
        break;

      case 1:
        // A disconnect update is ignored while an attempt is in progress, so the connecting images
        // are not overwritten.
        if (!VpnManager.getInstance().isConnecting()) {
          Glide.with(getApplicationContext())
              .load(R.drawable.status_1)
              .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
              .into(btnConnect);
          Glide.with(getApplicationContext())
              .load(R.drawable.btn1)
              .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
              .into(main_connect);
        }
        break;
    }
  }

  public void onSync() {}

  private void initView() {
    setupConnectButton();
    main = findViewById(R.id.main);
    splash = findViewById(R.id.splash);
    // Main stays hidden until the delayed task below runs. If the activity is finishing by then,
    // neither the ad nor the reveal happens.
    main.setVisibility(View.GONE);
    splash.setVisibility(View.VISIBLE);
    onOpen();
    countryChange();
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      if (!isFinishing()) {
        App.fullControler.showAd();
        splash.setVisibility(View.GONE);
        main.setVisibility(View.VISIBLE);
      }
    }, getTimeWaitAd());
  }

  private void countryChange() {
    // Replaces the field with whatever ServerData holds now, which may be null.
    country = ServerData.getCountry(getApplicationContext());
  }

  public void onOpen() {

  }

  @Override public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // Back closes an open drawer first; the activity only handles back once the drawer is closed.
    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
    } else {
      super.onBackPressed();
    }
  }

  @SuppressWarnings("StatementWithEmptyBody") @Override public boolean onNavigationItemSelected(
      MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.nav_contact_us) {
      sendEmail(getEmail());
    } else if (id == R.id.nav_rate) {
      RateDialog.showWithoutCount(this);
    } else if (id == R.id.nav_share) {
      share();
    } else if (id == R.id.nav_policy) {
      startPolicyView();
    }
    ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
    // Returning false keeps the tapped item from showing as selected. The drawer closes for every
    // item, including ids not handled above.
    return false;
  }

  public abstract String getPolicyLink();

  private void startPolicyView() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPolicyLink())));
  }

  public abstract String getEmail();

  private void sendEmail(String email) {
    Intent intent =
        new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
    intent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
    startActivity(Intent.createChooser(intent, "Send email..."));
  }

  private void share() {
    // Shares a store listing URL built from this package name as plain text.
    ShareCompat.IntentBuilder.from(this)
        .setType("text/plain")
        .setChooserTitle("Share URL")
        .setText("https://play.google.com/store/apps/details?id=" + getPackageName())
        .startChooser();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 70 with RESULT_OK sets isGetResult, which makes the next onResume call
    // startVpn.
    if (resultCode == RESULT_OK && requestCode == 70) {
      isAccept = true;
      isGetResult = true;
    }
  }

  private void startVpn() {
    // onConnecting runs before the start call so the button shows connecting at once.
    if (country == null) return;
    onConnecting();
    VpnManager.getInstance().startVpn(this, country.getConfigDatas());
    Saver.write(getApplicationContext(), Constant.KEY_TIME_VPN_START, System.currentTimeMillis());
    // REPLACE drops any earlier timeout work of the same name. The new one fires
    // CONNECTION_TIMEOUT plus 3 s later: 172,800,000 + 3,000 = 172,803,000 ms after the start.
    WorkManager.getInstance()
        .enqueueUniqueWork("timeout", ExistingWorkPolicy.REPLACE,
            new OneTimeWorkRequest.Builder(TimeoutWorker.class).setInitialDelay(Constant.CONNECTION_TIMEOUT + 3 * 1000,
                TimeUnit.MILLISECONDS).build());
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(ConnectEvent e) {
    // Each ConnectEvent updates the UI first. Only a real disconnect (onResume false) opens the
    // report, and country must be non-null then.
    connectChange(e.isConnect, e.onResume);
    if (!e.isConnect && !e.onResume && !isDisconectShowed) {
      isDisconectShowed = true;
      Intent intent = new Intent(getApplicationContext(), getDisconnectClass());
      Bundle bundle = new Bundle();
      bundle.putString("country_name", country.getCountryLong());
      bundle.putString("country_code", country.getCountryShort());
      bundle.putString("uploaded", e.out);
      bundle.putString("downloaded", e.in);
      // Elapsed time since KEY_TIME_VPN_START. When the key is missing, the default is the current
      // time, so the report shows 00 : 00 : 00. The key is cleared afterward so the next session
      // starts fresh.
      bundle.putString("duration", formatTime(System.currentTimeMillis()
          - Saver.readLong(getApplicationContext(), Constant.KEY_TIME_VPN_START,
          System.currentTimeMillis())));
      intent.putExtras(bundle);
      startActivity(intent);
      Saver.clear(getApplicationContext(), Constant.KEY_TIME_VPN_START);
      overridePendingTransition(R.anim.right_in, R.anim.stay);
    } else {
      isDisconectShowed = false;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(EventSync e) {
    // The country is refreshed before onSync so subclasses see the synced value.
    countryChange();
    eventSync = e;
    onSync();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(ConnectingEvent e) {
    onConnecting();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(ConnectEventFail e) {
    onConnectFail();
  }

  @Override public void onPause() {
    super.onPause();
    // Unregistering here pairs with register in onResume. Registering twice in EventBus throws,
    // and events during the pause are not delivered to this activity.
    EventBus.getDefault().unregister(this);
    VpnManager.getInstance().onPause(this);
  }

  @Override protected void onStart() {
    super.onStart();
    // A sync starts on every onStart, using the subclass server source.
    ServerData.syncData(getApplicationContext(), getServer());
  }

  @Override public void onResume() {
    super.onResume();
    hadResume = true;
    EventBus.getDefault().register(this);
    VpnManager.getInstance().onResume(this);
    // Permission is rechecked on each resume, since it can be granted or revoked while the
    // activity is away.
    isAccept = VpnManager.getInstance().checkVpnAvailable(this);
    countryChange();
    if (country == null) return;
    // After a granted request with code 70, the connection starts directly and the state replay
    // below is skipped.
    if (isGetResult) {
      isGetResult = false;
      startVpn();
      return;
    }
    // With permission, the current state is replayed. Connecting shows the connecting images;
    // otherwise a ConnectEvent with onResume true updates the UI with no analytics and no report.
    if (isAccept) {
      if (VpnManager.getInstance().isConnecting()) {
        onConnecting();
      } else {
        onMessageEvent(
            new ConnectEvent(VpnManager.getInstance().isConnected(), true));
      }
    }
  }

  public abstract String getServer();

  public void connectChange(boolean isConnect, boolean onResume) {
    // An attempt in progress overrides the flag passed in. onResume is forwarded so replays skip
    // analytics.
    if (VpnManager.getInstance().isConnecting()) {
      onConnecting();
    } else if (isConnect) {
      isConnected = true;
      onConnected(onResume);
    } else {
      onDisconected(onResume);
      isConnected = false;
    }
  }

  private String formatTime(long millis) {
    // Hours are not wrapped at 24. For example, 3,725,000 ms gives 3725 s and 62 min, which prints
    // as 01 : 02 : 05. At 100 hours or more the hours field just prints wider.
    long total_secs = millis / 1000;
    long total_minutes = total_secs / 60;
    long hours = total_minutes / 60;
    long minutes = total_minutes % 60;
    long secs = total_secs % 60;

    String t1 = hours < 10 ? "0" + hours : hours + "";
    String t2 = minutes < 10 ? "0" + minutes : minutes + "";
    String t3 = secs < 10 ? "0" + secs : secs + "";

    return t1 + " : " + t2 + " : " + t3;
  }

  /**
   * Called when the VPN is connected.
   *
   * @param onResume true when the state is only restored on resume; tracking is skipped then
   */
  public void onConnected(boolean onResume) {
    setStatus(3);
    isConnected = true;
    // Stores time_connected for the disconnect event's duration. The connect event's duration
    // counts from time_press_connect, read with default 0.
    if (FirebaseHelper.doTracking && !onResume) {
      Saver.write(getApplicationContext(), "time_connected", System.currentTimeMillis());
      Bundle bundle = new Bundle();
      bundle.putLong("duration", System.currentTimeMillis() -
          Saver.readLong(getApplicationContext(), "time_press_connect", 0));
      mFirebaseAnalytics.logEvent("connected_" + country.getCountryShort(), bundle);
    }
  }

  public void onDisconected(boolean onResume) {
    setStatus(1);
    if (FirebaseHelper.doTracking && !onResume) {
      Bundle bundle = new Bundle();
      // Session length measured from the time_connected value that onConnected stores.
      bundle.putLong("duration", System.currentTimeMillis() -
          Saver.readLong(getApplicationContext(), "time_connected", 0));
      mFirebaseAnalytics.logEvent("disconnect_" + country.getCountryShort(), bundle);
    }
  }

  public abstract int getLayoutId();

  // Exits the app unless the contact e-mail and policy link contain the expected values.
  private void configCenter() {
    if (!OpenVPNThread.getOptions(getEmail())
        .contains("sb3BwbGF5cG9wQGdtYWls")
        || !OpenVPNThread.getOptions(getPolicyLink())
        .contains("sZS5jb20vZG9jdW1lbnQvZC8xLUl0ZWlJWDY1Rk5QU0EzU2")) {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  public void onConnecting() {
    setStatus(2);
  }

  public void onConnectFail() {
    // Only logs an event; the status images change on the next ConnectEvent or resume.
    if (FirebaseHelper.doTracking) {
      mFirebaseAnalytics.logEvent("connect_fail_" + country.getCountryShort(), null);
    }
  }

  public boolean isSyncing() {
    // Reads ServerData's static flag, which is not state owned by this activity.
    return ServerData.isSyncing;
  }

  public void setVisible(boolean visible, int... resids) {
    // Ids missing from the current layout are skipped. Hiding uses GONE, so the views also give up
    // their space.
    for (int resid : resids) {
      View v = findViewById(resid);
      if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.toolbar_menu, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.ad_target) {
      App.fullControler.showAd();
      return true;
    }
    if (id == R.id.select_country) {
      // Picking a country is refused while connecting or connected. A toast is shown and the item
      // still counts as handled.
      if (VpnManager.getInstance().isConnecting() || VpnManager.getInstance().isConnected()) {
        Toast.makeText(this, getResources().getString(R.string.location_error),
            Toast.LENGTH_LONG).show();
        return true;
      }
      startActivity(new Intent(getApplicationContext(), getSelectCountryClass()));
      overridePendingTransition(R.anim.right_in, R.anim.stay);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void load() {
    LinearLayout nativeContainer = findViewById(R.id.native_init2);
    NativeHelper nativeHelper = new NativeHelper(this, nativeContainer);
    nativeHelper.setAdmob1("ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_1", INativeAd.SIZE_300);
    nativeHelper.setAdmob2("ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_2", INativeAd.SIZE_300);
    // Loads native ads once at creation and again 5 s after the splash ends, 12 s with the default
    // wait, unless the activity is finishing.
    nativeHelper.load();
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      if (!isFinishing()) {
        nativeHelper.load();
      }
    }, getTimeWaitAd() + 5000);
  }

  /**
   * Splash length in milliseconds. Overriding it also moves the second native ad load.
   */
  public int getTimeWaitAd() {
    return 7000;
  }

  public abstract Class<? extends LibSelectCountryActivity> getSelectCountryClass();

  public abstract Class<? extends LibDisconnectActivity> getDisconnectClass();
}
