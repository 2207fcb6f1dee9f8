// Small working replacement for the RateThisApp library, which is not served: it keeps the first start
// and the number of starts in its own preferences and asks for a rating once both configured limits are reached.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
    private static final String PREFS = "RateThisApp";
    private static final String INSTALL_DATE = "install_date";
    private static final String LAUNCH_TIMES = "launch_times";
    private static final String OPT_OUT = "opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config;

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(INSTALL_DATE)) {
            editor.putLong(INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(LAUNCH_TIMES, prefs.getInt(LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean due = !prefs.getBoolean(OPT_OUT, false)
                && prefs.getInt(LAUNCH_TIMES, 0) >= config.launches
                && System.currentTimeMillis() - prefs.getLong(INSTALL_DATE, System.currentTimeMillis()) >= config.days * DAY_MILLIS;
        if (!due) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle(config.title)
                .setMessage(config.message)
                .setPositiveButton(config.yesButtonText, (dialog, which) -> {
                    prefs.edit().putBoolean(OPT_OUT, true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                })
                .setNegativeButton(config.noButtonText, (dialog, which) -> prefs.edit().putBoolean(OPT_OUT, true).apply())
                // Later: the days and the starts are counted again from now.
                .setNeutralButton(config.cancelButtonText, (dialog, which) -> prefs.edit().remove(INSTALL_DATE).remove(LAUNCH_TIMES).apply())
                .show();
        return true;
    }

    public static class Config {
        private final int days;
        private final int launches;
        private int title, message, yesButtonText, noButtonText, cancelButtonText;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public void setYesButtonText(int yesButtonText) {
            this.yesButtonText = yesButtonText;
        }

        public void setNoButtonText(int noButtonText) {
            this.noButtonText = noButtonText;
        }

        public void setCancelButtonText(int cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
        }
    }
}
