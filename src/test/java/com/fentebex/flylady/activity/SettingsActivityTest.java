/*
 * Starts SettingsActivity and checks that its screen holds preferences under four keys and that,
 * once it is set up, the default shared preferences already hold values for five keys.
 */
package com.fentebex.flylady.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsTheKeysTheCodeReadsWithTheirDefaults() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // findPreference yields null when no preference on the screen has that key.
        assertNotNull(activity.findPreference("notification_sound"));
        assertNotNull(activity.findPreference("notification_sound_timer"));
        assertNotNull(activity.findPreference("background_services_reopen_routines"));
        assertNotNull(activity.findPreference("background_services_remove_completed_from_journal"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each fallback here differs from the expected value (false where true is expected, true
        // where false is, null for "3"), so an assert passes only when the key is actually stored
        // and not merely absent.
        assertTrue(prefs.getBoolean("alert_ring", false));
        assertTrue(prefs.getBoolean("alert_vibrate", false));
        assertEquals("3", prefs.getString("number_voice_recognition", null));
        assertTrue(prefs.getBoolean("background_services_reopen_routines", false));
        assertFalse(prefs.getBoolean("background_services_remove_completed_from_journal", true));
    }
}
