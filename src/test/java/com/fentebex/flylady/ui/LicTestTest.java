/*
 * Checks LicTest's trial period, which it counts from a time stored in the default shared
 * preferences under "first.start.time". A fresh activity shows 14 days left. Writing an older time
 * into that key lowers the count, and once the trial has run out, test refuses and the upgrade
 * dialog is shown.
 */
package com.fentebex.flylady.ui;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fentebex.flylady.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicTestTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void trialCountsFromFirstStart() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals(14, LicTest.getDaysLeft(activity));
        assertTrue(LicTest.testAndShowDialog(activity));

        // 3 days and one minute ago leaves 11 days, not 10. The extra part of a day does not take
        // away another whole day.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("first.start.time", System.currentTimeMillis() - 3 * DAY - 60000).commit();
        assertEquals(11, LicTest.getDaysLeft(activity));
    }

    @Test
    public void expiredTrialRefusesAndShowsUpgradeDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("first.start.time", System.currentTimeMillis() - 15 * DAY).commit();

        assertFalse(LicTest.test(activity));
        assertEquals(0, LicTest.getDaysLeft(activity));
        assertFalse(LicTest.testAndShowDialog(activity));
        // Runs the pending main-looper work before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView header = (TextView) dialog.findViewById(R.id.header_text);
        assertEquals(activity.getString(R.string.dialog_trial_expired_header), header.getText().toString());
    }
}
