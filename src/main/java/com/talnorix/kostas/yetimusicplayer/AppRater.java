/*
 * Each launch passes through app_launched, which increments a counter and stamps the first launch
 * time in one preferences file, then asks showRateDialog to build the prompt once both thresholds
 * are met. The dialog's buttons write back to that same file: they either set the stop flag or
 * reset the counter and start time.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Counts launches in its own preferences and, once the app has been launched LAUNCHES_UNTIL_PROMPT
 * times and DAYS_UNTIL_PROMPT days have passed since the first launch, asks the user to rate the
 * app. "Rate now" opens the app's page in the store app; the dialog itself uses no network.
 */
public class AppRater {
    private static final String PREFS = "apprater";
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once this flag is set, launches are no longer counted.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // The launch is counted before the check, so the seventh launch itself can show the
        // dialog.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch was recorded yet, so this launch's time becomes the
        // start.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", dateFirstLaunch);
        }
        // apply saves in the background, but later reads in this process already see the new
        // values.
        editor.apply();

        // The 24L keeps the product in long arithmetic: 3 days come to 259200000 ms.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT &&
                System.currentTimeMillis() >= dateFirstLaunch + (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) {
            // Until a button sets the flag or resets the counter, the dialog shows again on every
            // later launch.
            showRateDialog(mContext, prefs);
        }
    }

    /**
     * "Later" starts the count again; the other answers stop the prompt for good.
     */
    private static void showRateDialog(final Context mContext, final SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.rater_title));
        builder.setMessage(mContext.getResources().getString(R.string.rater_message));
        // The positive slot carries the "no thanks" label.
        builder.setPositiveButton(mContext.getResources().getString(R.string.rater_no_thanks), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("dontshowagain", true).apply();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(mContext.getResources().getString(R.string.rater_rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                prefs.edit().putBoolean("dontshowagain", true).apply();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.rater_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After "Later" the prompt needs seven more launches and three more days from now.
                prefs.edit().putLong("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis()).apply();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
