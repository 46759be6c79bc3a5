/*
 * Tests VoteHelper's rating prompt, which is driven by one long preference under KEY. The value is
 * the earliest time the prompt may show, or -1 after the user chose to rate. Each help call runs
 * VoteHelper and then idles the main looper so any dialog it shows is in place. setUp makes
 * AsyncTask work run inline, so results are posted before the looper idles.
 */
package com.fentebex.flylady.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoteHelperTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The tests read and set VoteHelper's stored prompt date under this key.
     */
    private static final String KEY = VoteHelper.class.toString() + "lastVoteShown";

    private Activity activity;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // Runs AsyncTask background work directly on the calling thread, so it has finished before
        // the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void help() {
        new VoteHelper(activity).help();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunSchedulesSevenDaysAheadAndCancelPostponesFourteen() {
        long before = System.currentTimeMillis();
        help();
        // On the first run nothing is stored yet: no dialog appears, and a date at least seven
        // days ahead is saved.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(preferences.getLong(KEY, 0) >= before + 7 * DAY);

        // Putting the stored date just before now makes the next help call show the prompt.
        preferences.edit().putLong(KEY, before - 1).commit();
        help();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button postpones the prompt by fourteen days, which is checked within a
        // one-day window.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long next = preferences.getLong(KEY, 0);
        assertTrue(next >= before + 14 * DAY && next < before + 15 * DAY);
        // a resume before the date keeps it
        help();
        assertEquals(next, preferences.getLong(KEY, 0));
    }

    @Test
    public void rateOpensStorePageAndStopsPrompts() {
        // Any stored date in the past, here 1 ms after the epoch, triggers the prompt.
        preferences.edit().putLong(KEY, 1).commit();
        help();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing to rate stores -1 and starts an activity for the app's store page.
        assertEquals(-1, preferences.getLong(KEY, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fentebex.flylady", intent.getDataString());

        // Clears the remembered dialog, so null below proves that no new prompt was shown.
        ShadowAlertDialog.reset();
        help();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
