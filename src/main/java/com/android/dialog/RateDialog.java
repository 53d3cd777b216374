package com.android.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.activity.LibBaseActivity;
import com.valtavo.vpnlib.Saver;

import portal.vpn.proxy.app.R;

/**
 * Rating prompt. show counts its calls in Saver under "rate_count" and opens the dialog on every
 * fifth call, while showWithoutCount opens it directly. A rating of four or more opens the store
 * listing, and a lower non-zero rating shows a thank-you; both store -1, after which show returns
 * early and never prompts again. A zero rating shows an error toast and opens the dialog again.
 */
public class RateDialog {
    public static void show(LibBaseActivity context) {
        int rateCount = Saver.readInt(context, "rate_count", 0);
        // -1 marks that the user has already rated.
        if (rateCount == -1)
            return;
        rateCount++;

        // For example, a stored 4 becomes 5 and the dialog is shown. A stored 99 becomes 100, the
        // dialog is shown, and 1 is saved, so the count wraps instead of growing without limit.
        if (rateCount % 5 == 0) {
            showWithoutCount(context);
        }

        Saver.write(context, "rate_count", rateCount >= 100 ? 1 : rateCount);


    }

    public static void showWithoutCount(LibBaseActivity context) {

        LayoutInflater inflater = context.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_rate, null);
        // Build the dialog
        AlertDialog.Builder alert_box = new AlertDialog.Builder(context);

        RatingBar ratingBar = dialoglayout.findViewById(R.id.ratingBar);
        alert_box.setView(dialoglayout);
        alert_box.setPositiveButton(R.string.rate, (dialog, whichButton) -> {
            float rating = ratingBar.getRating();
            if (rating == 0) {
                Toast.makeText(context, R.string.rateError, Toast.LENGTH_LONG).show();
                // A new dialog is opened because the positive button has already dismissed this
                // one.
                showWithoutCount(context);
            } else if (rating >= 4)
                rateOnStore(context);
            else {
                // This branch covers ratings above zero and below four.
                Toast.makeText(context, "Thanks for Rating us", Toast.LENGTH_LONG).show();
                Saver.write(context, "rate_count", -1);
            }
        });
        alert_box.setNegativeButton(R.string.later, (dialog, whichButton) -> {
        });
        alert_box.show();

    }

    static void rateOnStore(Context context) {
        gotoPlay(context);
        Saver.write(context, "rate_count", -1);
    }

    private static void gotoPlay(Context context) {
        try {
            context.startActivity(rateIntentForUrl(context, "https://play.google.com/store/apps/details"));
        } catch (ActivityNotFoundException e) {
            context.startActivity(rateIntentForUrl(context, "market://details"));
        }
    }

    private static Intent rateIntentForUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, context.getPackageName())));
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }
}
