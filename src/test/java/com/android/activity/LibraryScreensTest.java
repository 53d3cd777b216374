/*
 * Exercises the library's base screens through minimal subclasses. MenuScreen supplies a layout,
 * policy link and mail address, Picker uses its base unchanged, and Splash supplies a layout and
 * Main as the screen to open. Each test builds its screen with Robolectric and checks the intents,
 * stored values and finishing that the base class produces.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.Constant;
import com.valtavo.master.Main;
import com.valtavo.portal.Prefrences;
import com.valtavo.vpnlib.Saver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import portal.vpn.proxy.app.R;

/** The library's screens, subclassed as a caller would. */
public class LibraryScreensTest extends AppHost {
  public static class MenuScreen extends LibMenuActivity {
    @Override public int getLayoutId() {
      return R.layout.lib_activity_menu;
    }

    /**
     * This link and the address below must equal what DrawerTest.assertContactSharePolicy expects,
     * because Main's drawer is checked against the same values.
     */
    @Override public String getPolicyLink() {
      return "https://policy.example/privacy";
    }

    @Override public String getEmail() {
      return "support@example.com";
    }
  }

  public static class Picker extends LibSelectCountryActivity2 {
  }

  public static class Splash extends LibSplashScreenActivity {
    @Override public int getLayoutId() {
      return R.layout.nav_header;
    }

    @Override public Class getMainActivity() {
      return Main.class;
    }
  }

  private static Intent click(MenuScreen screen, int id) {
    screen.findViewById(id).performClick();
    return nextChosen(screen);
  }

  @Test public void theMenuScreenActsLikeTheDrawer() {
    MenuScreen screen = Robolectric.buildActivity(MenuScreen.class).setup().get();
    DrawerTest.assertContactSharePolicy(click(screen, R.id.menu_contact), click(screen, R.id.menu_share),
        click(screen, R.id.menu_policy));
    screen.findViewById(R.id.menu_rate).performClick();
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar));
    screen.findViewById(R.id.backBtn).performClick();
    assertTrue(screen.isFinishing());
  }

  @Test public void thePickerWithATitleBarColoursItAndStoresThePick() throws Exception {
    saveList(LIST);
    Picker picker = Robolectric.buildActivity(Picker.class).setup().get();
    TextView title = picker.findViewById(R.id.titleBar);
    assertEquals(0xFF1565C0, ((ColorDrawable) title.getBackground()).getColor());
    // The text colour and the tint of the first compound drawable use the same value, so icon and
    // text match.
    assertEquals(0xFFFAFAFA, title.getCurrentTextColor());
    assertEquals(new PorterDuffColorFilter(0xFFFAFAFA, PorterDuff.Mode.SRC_IN),
        title.getCompoundDrawables()[0].getColorFilter());
    RecyclerView list = picker.findViewById(R.id.list);
    // The first row is Germany, the first entry of LIST, so the pick is stored as its lower-case
    // code de.
    list.getChildAt(0).performClick();
    assertEquals("de", Saver.readString(app, Constant.PRE_COUNTRY, null));
    assertTrue(picker.isFinishing());
  }

  @Test public void theSplashWaitsItsSettingThenOpensMain() {
    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    assertNotNull(splash.findViewById(R.id.nav_header_icon));
    // Without a splash_time setting the wait is 7000 ms; storing 3000 changes the next call, so
    // the value is read on each call, not once at creation.
    assertEquals(7000, splash.getTimeWaitAd());
    Prefrences.getEditor().putInt("splash_time", 3000).commit();
    assertEquals(3000, splash.getTimeWaitAd());
    Prefrences.getEditor().remove("splash_time").commit();
    // startMain is called directly rather than after waiting out the delay, and must both start
    // Main and finish the splash.
    splash.startMain();
    assertEquals(Main.class.getName(), nextStarted(splash).getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }
}
