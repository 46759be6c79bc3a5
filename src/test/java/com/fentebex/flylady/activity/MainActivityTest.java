/*
 * Tests the home screen as the launcher opens it. Setup gives the six main buttons the icon font
 * and starts HeartBeatService. The options menu holds upgrade plus a submenu that ends in help. On
 * the first resume, with setup's tasks run inline, a trial upgrade dialog appears; its first
 * provider opens the licence app's store page, and the dialog is not shown again on a later
 * resume.
 */
package com.fentebex.flylady.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.service.HeartBeatService;
import com.fentebex.flylady.util.EnvironmentUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import com.android.internal.view.menu.MenuBuilder;

/**
 * The app's start: Home as the launcher opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    @Test
    public void homeStartsWithButtonsToolbarAndBackgroundService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // assertSame requires EnvironmentUtils to hand back the very same Typeface instance that
        // the buttons received.
        Typeface font = EnvironmentUtils.getTypeface(activity, "font-awesome.ttf");
        for (int id : new int[]{R.id.journal, R.id.routine, R.id.zones, R.id.day_plan, R.id.timer, R.id.meal}) {
            assertSame(font, ((Button) activity.findViewById(id)).getTypeface());
        }

        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(activity.getString(R.string.toolbar_upgrade), menu.getItem(0).getTitle().toString());
        Menu more = menu.getItem(1).getSubMenu();
        assertEquals(activity.getString(R.string.toolbar_help), more.getItem(more.size() - 1).getTitle().toString());
        // The upgrade item plus the submenu's entries: 8 means the submenu holds 7.
        assertEquals(8, 1 + more.size());

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(HeartBeatService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void firstResumeOffersUpgradeOnceAndProviderOpensItsPage() {
        // Set before the activity is built, so work started on resume runs inline and its dialog
        // shows on the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView header = (TextView) dialog.findViewById(R.id.header_text);
        // Fresh preferences store the first start now, so 14 − 0 days gives 14 left.
        assertEquals("Upgrade to the full version (14 days left)", header.getText().toString());
        ListView providers = (ListView) dialog.findViewById(android.R.id.list);
        // Provider 0 opens the store details page for LicTest's LICENSE_PACKAGE.
        shadowOf(providers).performItemClick(0);
        assertEquals("https://play.google.com/store/apps/details?id=com.fentebex.flylady.license",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());

        dialog.dismiss();
        // After dismissal, pausing and resuming must not bring the upgrade dialog back.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
