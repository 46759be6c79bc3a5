package com.fentebex.flylady.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.fentebex.flylady.activity.UpgradeAction;

/**
 * Licence and trial check. The licence is the separate app LICENSE_PACKAGE; without it the app
 * runs for TRIAL_DAYS days from its first start.
 */
public class LicTest {
    public static final String LICENSE_PACKAGE = "com.fentebex.flylady.license";
    /**
     * The licence app's provider answers one row whose first column is 1 when the licence is valid.
     */
    private static final Uri LICENSE_URI = Uri.parse("content://" + LICENSE_PACKAGE + "/license");
    public static final int TRIAL_DAYS = 14;
    private static final String FIRST_START_KEY = "first.start.time";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * True when the licence app is installed.
     */
    public static boolean test(Context context) {
        try {
            context.getPackageManager().getPackageInfo(LICENSE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the licence app's provider answers that the licence is valid; no answer is false.
     */
    public static boolean testContentProvider(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(LICENSE_URI, null, null, null, null);
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Days left of the trial, counted from the first start, which is stored when first seen.
     */
    public static int getDaysLeft(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long now = System.currentTimeMillis();
        long firstStart = preferences.getLong(FIRST_START_KEY, 0);
        if (firstStart == 0) {
            firstStart = now;
            preferences.edit().putLong(FIRST_START_KEY, firstStart).commit();
        }
        long daysLeft = TRIAL_DAYS - (now - firstStart) / DAY_MILLIS;
        return (int) Math.max(0, Math.min(TRIAL_DAYS, daysLeft));
    }

    /**
     * True while licensed or while trial days are left; otherwise shows the expired upgrade dialog
     * and returns false.
     */
    public static boolean testAndShowDialog(FragmentActivity activity) {
        if (testContentProvider(activity) || getDaysLeft(activity) > 0) {
            return true;
        }
        new UpgradeAction(activity, true).actionPerformed();
        return false;
    }
}
