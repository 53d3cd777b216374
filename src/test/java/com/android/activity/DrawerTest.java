/*
 * Checks Main's navigation drawer. Each item opens its intent and closes the drawer, and rate
 * shows a dialog with a rating bar. Back first closes an open drawer, and only a second back
 * finishes the screen. assertContactSharePolicy holds the expected mail, share and policy intents,
 * so LibraryScreensTest checks the menu screen against the same values.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.valtavo.master.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import portal.vpn.proxy.app.R;

public class DrawerTest extends AppHost {
  private static Intent tap(Menu menu, int id, Main main) {
    menu.performIdentifierAction(id, 0);
    return nextChosen(main);
  }

  /** Checks contact, share and policy as Main's drawer and LibMenuActivity both do them. */
  static void assertContactSharePolicy(Intent mail, Intent share, Intent policy) {
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
    assertEquals("VPN Proxy Master", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("https://play.google.com/store/apps/details?id=portal.vpn.proxy.app",
        share.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals(Intent.ACTION_VIEW, policy.getAction());
    assertEquals("https://policy.example/privacy", policy.getDataString());
  }

  /** Draws frames as a screen would, so that the drawer's animation runs. */
  private static void drawFrames(Main main) {
    View window = main.getWindow().getDecorView();
    Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
    // Twenty steps of 20 ms, 400 ms in all, each followed by a draw, let the close animation run
    // to its end before the drawer is checked.
    for (int i = 0; i < 20; i++) {
      idle(20);
      window.draw(canvas);
    }
  }

  @Test public void drawerItemsActAndCloseTheDrawer() throws Exception {
    Main main = startMain().get();
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    // Opening without animation makes the drawer open at once, so no frames are needed before the
    // first tap.
    drawer.openDrawer(Gravity.START, false);
    Intent mail = tap(menu, R.id.nav_contact_us, main);
    drawFrames(main);
    // The drawer is checked after the first item only; share and policy are then tapped with it
    // already closed.
    assertFalse(drawer.isDrawerOpen(Gravity.START));
    assertContactSharePolicy(mail, tap(menu, R.id.nav_share, main), tap(menu, R.id.nav_policy, main));
    menu.performIdentifierAction(R.id.nav_rate, 0);
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar));
  }

  @Test public void backClosesAnOpenDrawerBeforeLeaving() throws Exception {
    Main main = startMain().get();
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    drawer.openDrawer(Gravity.START, false);
    main.onBackPressed();
    drawFrames(main);
    assertFalse(drawer.isDrawerOpen(Gravity.START));
    // Not finishing after the first back shows that the drawer consumed it rather than the
    // activity.
    assertFalse(main.isFinishing());
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }
}
