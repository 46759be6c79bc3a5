/*
 * Robolectric tests that drive the home screen's toolbar and check what each item does. The items
 * covered are backup, restore, settings, translate, More, feedback and help, plus the journal's
 * reorder toggle. Each selection goes through `select`, which fills a real options menu, finds the
 * item by its title and dispatches it as a tap would. The tests then read toasts, the latest
 * dialog, started intents, backup files and shared preferences. `setUp` makes AsyncTask work run
 * inline and mounts external storage before building the activity, and `tearDown` resets the test
 * database so no test sees another's rows.
 */
package com.fentebex.flylady.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.util.AppStorageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityToolbarTest {
    private MainActivity home;

    @Before
    public void setUp() {
        // AsyncTask work runs synchronously on the calling thread, so a backup or restore has
        // finished, and its toast is queued, by the time the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Backup and restore need mounted storage; `storageFailureShowsItsMessage` switches it to
        // removed after the activity exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops any intents queued while the activity started, so each `getNextStartedActivity`
        // call returns only what a menu selection launched.
        shadowOf(home).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    /** Picks the toolbar item with this title, on the bar or in the overflow, as a tap does. */
    private static void select(BaseHintActivity activity, int title) {
        select(activity, activity.getString(title));
    }

    /**
     * The menu is rebuilt on every call, so state the activity changes between selections, such as
     * the reorder flag, is re-read. If no title matches, `item` stays null and null is passed on.
     */
    private static void select(BaseHintActivity activity, String title) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = null;
        // The last top-level item is taken as the overflow holder; the `m != null` check skips it
        // when it has no submenu. A later match overwrites an earlier one, so a title found in
        // both places resolves to the overflow entry.
        for (Menu m : new Menu[]{menu, menu.getItem(menu.size() - 1).getSubMenu()}) {
            for (int i = 0; m != null && i < m.size(); i++) {
                if (title.equals(m.getItem(i).getTitle().toString())) {
                    item = m.getItem(i);
                }
            }
        }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        // Runs callbacks the selection posted, such as toasts, dialogs and AsyncTask completions,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backupWritesTheFileAndRestoreBringsItBack() throws Exception {
        // One journal entry is saved and backed up to a `.bak` file that contains its title. A
        // second entry is then added, and restoring from the file must leave only the first one.
        Dao<JournalTask> journal = DatabaseDaoFactory.getInstance(home).getDao(JournalTask.class);
        journal.save(new JournalTask("Call the plumber"));
        select(home, R.string.toolbar_backup);
        assertEquals(home.getString(R.string.backup_completed), ShadowToast.getTextOfLatestToast());
        String[] backups = AppStorageProvider.getInstance().list("backup");
        assertEquals(1, backups.length);
        assertTrue(backups[0].endsWith(".bak"));
        File file = AppStorageProvider.getInstance().getStorageFile("backup", backups[0]);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Call the plumber"));

        journal.save(new JournalTask("Extra"));
        select(home, R.string.toolbar_restore);
        // The restore chooser lists backup file names; item 0 must be the file just written.
        assertEquals(backups[0], shadowOf(dialog()).getItems()[0].toString());
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(home.getString(R.string.restore_confirm), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the confirm click lets the restore finish and post its completion toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.restore_completed), ShadowToast.getTextOfLatestToast());
        // A size of 1 shows that the restore replaced the journal rather than merging into it,
        // since "Extra" was saved after the backup.
        assertEquals(1, journal.list().size());
        assertEquals("Call the plumber", journal.list().get(0).getTitle());
    }

    @Test
    public void storageFailureShowsItsMessage() {
        // Both actions must report the storage error; a toast count of 2 shows that each selection
        // produced exactly one toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        select(home, R.string.toolbar_restore);
        assertEquals("External storage is not available", ShadowToast.getTextOfLatestToast());
        select(home, R.string.toolbar_backup);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("External storage is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreOfAFileGoneSinceTheListShowsTheReadError() throws Exception {
        select(home, R.string.toolbar_backup);
        File file = AppStorageProvider.getInstance().getStorageFile("backup", AppStorageProvider.getInstance().list("backup")[0]);
        select(home, R.string.toolbar_restore);
        shadowOf(dialog()).clickOnItem(0);
        // The file is deleted after it was picked from the list but before the confirm click, so
        // the restore tries to read a file that is gone.
        assertTrue(file.delete());
        // the restore runs on a worker thread, as in the app
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            // The command runs on a real thread, but `execute` joins it, so the click still
            // returns only after the work has ended. An interrupt is rethrown unchecked because
            // `execute` cannot throw checked exceptions.
            Thread worker = new Thread(command);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast carries the read failure's message, which is the file path followed by the
        // system's reason.
        assertEquals(file.getPath() + " (No such file or directory)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsFeedbackTranslateAndMoreOpenTheirScreens() {
        select(home, R.string.toolbar_config);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        select(home, R.string.toolbar_translate);
        assertEquals("https://www.transifex.net/projects/p/fly_organizer/resources/", shadowOf(home).getNextStartedActivity().getDataString());
        select(home, "More");
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));

        select(home, R.string.feedback);
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("market://details?id=com.fentebex.flylady", shadowOf(home).getNextStartedActivity().getDataString());
        String[] subjects = {"Support: ", "Bug: "};
        // `i` is the dialog item and `subjects[i - 1]` its expected subject prefix: item 1 maps to
        // "Support: " and item 2 to "Bug: ".
        for (int i = 1; i <= 2; i++) {
            select(home, R.string.feedback);
            shadowOf(dialog()).clickOnItem(i);
            // The started intent is a chooser, and the actual SENDTO intent sits in its
            // EXTRA_INTENT.
            Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:support@vendor.example", mail.getDataString());
            assertEquals(subjects[i - 1] + home.getPackageName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void helpShowsTheHintAndReorderFlipsThePreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        select(home, R.string.toolbar_help);
        assertEquals(home.getString(R.string.hint_main), shadowOf(dialog()).getMessage().toString());
        assertTrue(prefs.getBoolean("help_button_clicked", false));

        home.findViewById(R.id.journal).performClick();
        // The journal is built from the intent home started, so it receives the same extras a real
        // launch would.
        JournalActivity journal = Robolectric.buildActivity(JournalActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        select(journal, R.string.toolbar_reorder);
        // Each assertion passes the opposite of the expected value as its default, so it passes
        // only when a value was actually stored.
        assertFalse(prefs.getBoolean("preference.reordering.allowed", true));
        select(journal, R.string.toolbar_reorder);
        assertTrue(prefs.getBoolean("preference.reordering.allowed", false));
    }
}
