/*
 * Robolectric tests that run the version and news checks against a local VendorServer, which
 * answers from files in a temporary folder. answer writes the file that a request will receive.
 * checkVersion and checkNews start the real tasks with a fixed URL and then drain the main looper,
 * so any resulting dialog is already showing when the assertions run. setUp makes AsyncTask work
 * run inline and starts a fresh server before each test; tearDown stops it.
 */
package com.fentebex.android.ui.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.fentebex.android.R;
import com.fentebex.flylady.activity.MainActivity;

import server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the checks against the stand-in server on port 443; vendor.example must resolve to this
 * machine (surefire's -Djdk.net.hosts.file) and its key must be trusted (-Djavax.net.ssl.trustStore).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private VendorServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // With Runnable::run as the executor, a task's background work runs on the calling thread
        // during execute, so only its posted results still wait for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The TemporaryFolder rule has created the folder before @Before runs, so the server can
        // answer from its root at once.
        server = new VendorServer(443, folder.getRoot());
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The server is stopped after every test so the next test's server can bind the same port.
        server.stop();
    }

    private void answer(String file, String text) throws Exception {
        // The file name must match the last path segment of the request URL, e.g.
        // home_organizer.ver for the version check.
        Files.write(new File(folder.getRoot(), file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void checkVersion() {
        // Only getUrl is overridden, so the request reaches the local server while the fetching
        // and dialog logic stay those of the task.
        new CheckVersionTask(activity) {
            @Override
            protected String getUrl() {
                return "https://vendor.example/home_organizer.ver?id=x&sdk=35";
            }
        }.execute();
        // Idling the main looper runs whatever the task posted to it, so a dialog, if any, is
        // shown before the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void checkNews() {
        new CheckNewsTask(activity) {
            @Override
            protected String getUrl() {
                return "https://vendor.example/home_organizer.news?id=x&sdk=35";
            }
        }.execute();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeResumeOffersNewerVersionAndShowsNews() throws Exception {
        // An answer of 2 produces an offer, while an answer of 1 in
        // sameVersionOrNoAnswerShowsNothing produces none.
        answer("home_organizer.ver", "2\n");
        answer("home_organizer.news", "Spring cleaning tips");
        // Only building the home activity is needed here; its setup triggers both checks, and
        // setUp's inline executor lets them complete on this idle.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog version = null;
        AlertDialog news = null;
        // The dialogs are identified by content rather than by the order they were shown in: news
        // by its message text, the version offer by a positive button labelled install.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                AlertDialog alert = (AlertDialog) dialog;
                if ("Spring cleaning tips".equals(String.valueOf(shadowOf(alert).getMessage()))) {
                    news = alert;
                } else if (home.getString(R.string.install).equals(
                        String.valueOf(alert.getButton(DialogInterface.BUTTON_POSITIVE).getText()))) {
                    version = alert;
                }
            }
        }
        assertTrue(news != null);
        // If no version dialog was found, version is null and this line fails the test with an
        // exception.
        version.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The install button opens the market details URI for the app's own package name.
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() throws Exception {
        answer("home_organizer.ver", "2\n");
        checkVersion();
        // The negative button declines this version; the second check must then stay silent for
        // the same answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // reset clears the remembered latest dialog, so the null assertion below can only be about
        // the second check.
        ShadowAlertDialog.reset();
        checkVersion();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sameVersionOrNoAnswerShowsNothing() throws Exception {
        // No .ver file exists yet, so this first check gets no usable answer; the second check
        // gets 1. Both must show nothing, because the latest dialog is still null after both.
        checkVersion();
        answer("home_organizer.ver", "1");
        checkVersion();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newsShowsOnce() throws Exception {
        answer("home_organizer.news", "Spring cleaning tips");
        checkNews();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Spring cleaning tips", shadowOf(dialog).getMessage().toString());

        // The same news text fetched a second time must not be shown again.
        ShadowAlertDialog.reset();
        checkNews();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
