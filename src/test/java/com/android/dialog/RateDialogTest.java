/*
 * Robolectric tests of RateDialog, run on a SelectCountry screen, with the prompt counter kept by
 * Saver under "rate_count". The first test calls show repeatedly and checks when a dialog opens
 * and what the counter holds. The second drives the dialog itself through rate(), then checks the
 * toast, the counter and any Play Store intent.
 */
package com.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.valtavo.master.SelectCountry;
import com.valtavo.vpnlib.Saver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.vpn.proxy.app.R;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
  /**
   * A fresh SelectCountry is built for each test; it is both the Saver context and the dialog's
   * owner.
   */
  private SelectCountry screen;

  @Before public void setUp() {
    screen = Robolectric.buildActivity(SelectCountry.class).setup().get();
  }

  /**
   * With the default of 0, the counter reads 0 before any show has stored it.
   */
  private int count() {
    return Saver.readInt(screen, "rate_count", 0);
  }

  /**
   * Opens the dialog through showWithoutCount, sets the stars and clicks the button. The main
   * looper is then idled so that posted work, such as a toast or an activity start, happens before
   * the caller asserts.
   */
  private void rate(int stars, int button) {
    RateDialog.showWithoutCount(screen);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Trace: four calls open nothing and the fifth opens a dialog with the counter at 5. From 99,
   * one call opens a new dialog and leaves 1. At -1, five calls open nothing and the counter stays
   * -1.
   */
  @Test public void showPromptsEveryFifthCallStopsAtMinusOneAndWrapsAt100() {
    for (int i = 0; i < 4; i++) RateDialog.show(screen);
    assertNull(ShadowDialog.getLatestDialog());
    RateDialog.show(screen);
    Dialog fifth = ShadowDialog.getLatestDialog();
    assertEquals(5, count());
    Saver.write(screen, "rate_count", 99);
    RateDialog.show(screen);
    assertNotSame(fifth, ShadowDialog.getLatestDialog());
    assertEquals(1, count());
    Saver.write(screen, "rate_count", -1);
    // The dialog is captured before the loop, so assertSame shows that no call in the loop opened
    // another.
    Dialog last = ShadowDialog.getLatestDialog();
    for (int i = 0; i < 5; i++) RateDialog.show(screen);
    assertSame(last, ShadowDialog.getLatestDialog());
    assertEquals(-1, count());
  }

  /**
   * Cases: 0 stars with the positive button give the rateError toast and the bar stays at 0. The
   * negative button leaves the counter at 0 even with 5 stars. 2 stars with the positive button
   * thank the user and set -1. 4 stars open the app's Play Store page and set -1.
   */
  @Test public void theStarsDecideWhatRatingDoes() {
    rate(0, DialogInterface.BUTTON_POSITIVE);
    assertEquals(screen.getString(R.string.rateError), ShadowToast.getTextOfLatestToast());
    assertEquals(0f, ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).getRating(), 0);
    rate(5, DialogInterface.BUTTON_NEGATIVE);
    assertEquals(0, count());
    rate(2, DialogInterface.BUTTON_POSITIVE);
    assertEquals("Thanks for Rating us", ShadowToast.getTextOfLatestToast());
    assertEquals(-1, count());
    // Resetting to 3 means the -1 asserted next can only come from the 4-star rating, not from the
    // 2-star one.
    Saver.write(screen, "rate_count", 3);
    rate(4, DialogInterface.BUTTON_POSITIVE);
    Intent store = shadowOf(screen).getNextStartedActivity();
    assertEquals("https://play.google.com/store/apps/details?id=portal.vpn.proxy.app", store.getDataString());
    assertEquals(-1, count());
  }
}
