package com.valtavo.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.activity.AppHost;
import com.valtavo.master.App;
import com.valtavo.master.Main;
import com.valtavo.master.SelectCountry;

import org.junit.Test;
import org.robolectric.Robolectric;

import portal.vpn.proxy.app.R;

public class AdsTest extends AppHost {
  private static final String FIRST = "ca-app-pub-0000000000000000/0000000001";
  private static final String NATIVE = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_1";

  /**
   * Counts the log lines matching line: split with limit -1 keeps trailing parts, so n matches
   * give n+1 parts. For example, "show A show A" split on "show A" gives 3 parts, so the count is
   * 2.
   */
  private static int count(String line) {
    return logs("Ads").split(line, -1).length - 1;
  }

  /**
   * Trace: after idling, the first interstitial is loaded, and showAd uses it up with one show
   * logged. Idling again has it loaded once more. An empty unit id then makes its load fail, while
   * the second slot ends up loaded.
   */
  @Test public void interstitialsLoadFallBackShowAndReload() {
    Activity activity = Robolectric.buildActivity(SelectCountry.class).setup().get();
    FullControler ads = new FullControler(activity);
    idle(0);
    assertTrue(ads.isLoaded1);
    ads.showAd();
    assertFalse(ads.isLoaded1);
    assertEquals(1, count("show " + FIRST));
    idle(0);
    assertTrue(ads.isLoaded1);
    ads.full1.setAdUnitId("");
    ads.loadAd1();
    idle(0);
    assertFalse(ads.isLoaded1);
    assertTrue(ads.isLoaded2);
  }

  /**
   * The empty first unit fails, so the box holds the second ad: its headline text, with a height
   * of 120 dp in pixels. At density 1.5, for example, that is round(180) = 180.
   */
  @Test public void nativeAdsFallBackToTheNextAdAtItsSize() {
    Activity activity = Robolectric.buildActivity(SelectCountry.class).setup().get();
    LinearLayout box = new LinearLayout(activity);
    NativeHelper helper = new NativeHelper(activity, box);
    helper.setAdmob1("", INativeAd.SIZE_300);
    helper.setAdmob2("unit2", INativeAd.SIZE_120);
    helper.load();
    idle(0);
    TextView ad = (TextView) box.getChildAt(0);
    assertEquals("Ad unit2", ad.getText().toString());
    assertEquals(Math.round(120 * activity.getResources().getDisplayMetrics().density), ad.getLayoutParams().height);
  }

  /**
   * Main's native slot is filled at start. Its interstitial shows once after the splash wait, and
   * the native unit is requested a second time after 5 s more. The toolbar button then shows the
   * interstitial again, leaving slot 1 unloaded until the looper runs the reload.
   */
  @Test public void mainShowsAdsAtTheSplashEndAndFromTheToolbar() throws Exception {
    Main main = startMain().get();
    LinearLayout natives = main.findViewById(R.id.native_init2);
    assertEquals("Ad " + NATIVE, ((TextView) natives.getChildAt(0)).getText().toString());
    idle(main.getTimeWaitAd());
    assertEquals(1, count("show " + FIRST));
    idle(5000);
    assertEquals(2, count("request " + NATIVE));
    shadowOf(main).clickMenuItem(R.id.ad_target);
    assertEquals(2, count("show " + FIRST));
    assertFalse(App.fullControler.isLoaded1);
  }
}
