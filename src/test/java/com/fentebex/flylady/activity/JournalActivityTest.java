/*
 * Robolectric tests of the journal screen, which is always opened through the home screen's
 * journal button. Tasks are saved directly through the database DAO before opening, and
 * TestDatabase.reset clears them after each test. shown reads the titles of the laid-out rows,
 * while storedTitles reads the DAO sorted by order with done tasks marked +, so each action can be
 * checked on screen and in storage. clickItem and confirm drive the latest AlertDialog, and
 * gesture sends one down, move and up sequence to the list.
 */
package com.fentebex.flylady.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentebex.core.dao.Dao;
import com.fentebex.core.ordering.OrderComparator;
import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.JournalTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JournalActivityTest {

    /**
     * Built from the application context for each test instance; the tests rely on tasks saved
     * through it being the ones the activity lists.
     */
    private final Dao<JournalTask> dao = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDao(JournalTask.class);

    @After
    public void tearDown() throws Exception {
        // Clearing the database keeps tasks saved in one test from showing up in the next.
        TestDatabase.reset();
    }

    private JournalTask task(String title, long order) {
        JournalTask task = new JournalTask(title);
        task.setOrder(order);
        // Tasks must be saved before open(), because the list is loaded when the activity is set
        // up.
        dao.save(task);
        return task;
    }

    /** Home's journal button, then the started JournalActivity. */
    static JournalActivity open() {
        // Going through home means the JournalActivity is built from the exact intent that home
        // sends.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.journal).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Set before JournalActivity is built, so its asynchronous loading runs inline and the
        // idle below shows the rows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        JournalActivity activity = Robolectric.buildActivity(JournalActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity activity) {
        // Idles first so pending posts and layout have finished before children are read.
        idle();
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private static String shown(Activity activity) {
        ListView list = list(activity);
        String titles = "";
        // Only the row views the list currently has are read, which covers the few rows these
        // tests create.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles += (i == 0 ? "" : " ") + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText();
        }
        return titles;
    }

    /** Stored titles by order, each marked + when done. */
    private String storedTitles() {
        List<JournalTask> tasks = dao.list();
        Collections.sort(tasks, new OrderComparator());
        String titles = "";
        for (JournalTask task : tasks) {
            // For example, Air done and Bake open read "Air+ Bake".
            titles += (titles.isEmpty() ? "" : " ") + task.getTitle() + (task.isCompleted() ? "+" : "");
        }
        return titles;
    }

    private static void clickItem(int item) {
        // Clicks the item at that index in the latest AlertDialog's list, then lets the resulting
        // work run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String editorData(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checks that the editor was the target before returning the intent's data for comparison.
        assertEquals(TaskEditActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getDataString();
    }

    /** A press, one move and a release on the laid-out list. */
    static void gesture(ListView list, float x1, float y1, float x2, float y2) {
        // All three events share the same down time, so the list treats them as one gesture; the
        // move and the release come 50 and 100 ms later.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** Drags row 0 by its grabber and drops it over row 2. */
    private static void dragFirstToThird(Activity activity) {
        ListView list = list(activity);
        View grabber = list.getChildAt(0).findViewById(R.id.drag_icon);
        Rect rect = new Rect();
        grabber.getDrawingRect(rect);
        // The grabber's rectangle is in its own coordinates; offsetting it into list coordinates
        // lets the press land on the grabber's centre.
        list.offsetDescendantRectToMyCoords(grabber, rect);
        View third = list.getChildAt(2);
        // Releasing at the vertical middle of row 2 drops the dragged row there.
        gesture(list, rect.centerX(), rect.centerY(), rect.centerX(), third.getTop() + third.getHeight() / 2);
    }

    private static void swipe(Activity activity, int row, boolean right) {
        ListView list = list(activity);
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2;
        // The end point is 0.7 × width − from. A right swipe therefore goes from 10% to 60% of the
        // width, and a left swipe from 60% to 10%: half the width in either direction.
        float from = list.getWidth() * (right ? 0.1f : 0.6f);
        gesture(list, from, y, list.getWidth() * 0.7f - from, y);
    }

    @Test
    public void homeOpensJournalAddingTypedTaskOrEditorForBlank() {
        JournalActivity activity = open();
        EditText field = (EditText) activity.findViewById(R.id.edit_task_name);
        // The surrounding spaces are trimmed: "Sweep" is listed and stored, and the field is
        // cleared.
        field.setText(" Sweep ");
        activity.findViewById(R.id.button_add_task).performClick();

        assertEquals("Sweep", shown(activity));
        assertEquals("Sweep", storedTitles());
        assertEquals("", field.getText().toString());

        field.setText("  ");
        activity.findViewById(R.id.button_add_task).performClick();
        assertEquals("journal://-1", editorData(activity));
        assertEquals("Sweep", storedTitles());
    }

    @Test
    public void rowsSortByOrderToggleEditAndRemoveAfterAsking() {
        // Saved out of order on purpose; the list must still show them sorted by their order
        // values.
        task("Bake", 20);
        JournalTask first = task("Air", 10);
        task("Cook", 30);
        JournalActivity activity = open();
        assertEquals("Air Bake Cook", shown(activity));

        // Ticking the checkbox persists the completed state at once.
        list(activity).getChildAt(0).findViewById(R.id.state).performClick();
        assertEquals("Air+ Bake Cook", storedTitles());

        // A row click opens a choice dialog: item 0 opens the editor with the task's id, and item
        // 1 removes the task, but only after confirmation, as the unchanged storage before
        // confirm() shows.
        list(activity).getChildAt(0).performClick();
        clickItem(0);
        assertEquals("journal://" + first.getId(), editorData(activity));

        list(activity).getChildAt(0).performClick();
        clickItem(1);
        assertEquals("Air+ Bake Cook", storedTitles());
        confirm();
        assertEquals("Bake Cook", shown(activity));
        assertEquals("Bake Cook", storedTitles());
    }

    @Test
    public void tasksMenuChecksUnchecksAndRemovesAfterConfirming() {
        task("Air", 10);
        task("Bake", 20);
        JournalActivity activity = open();
        String[] results = new String[4];
        // Each pass runs tasks-menu item 0 to 3 and confirms it; before item 2 the first row is
        // ticked. The expected results show item 0 ticks all tasks, item 1 unticks all, item 2
        // removes only the done Air, and item 3 removes the rest.
        for (int item = 0; item < 4; item++) {
            if (item == 2) {
                list(activity).getChildAt(0).findViewById(R.id.state).performClick();
            }
            // actionHolder is keyed by the toolbar action's title string.
            activity.actionHolder.get(activity.getString(R.string.toolbar_tasks_title)).actionPerformed();
            clickItem(item);
            confirm();
            results[item] = storedTitles() + "/" + shown(activity);
        }
        assertEquals(Arrays.asList("Air+ Bake+/Air Bake", "Air Bake/Air Bake", "Bake/Bake", "/"), Arrays.asList(results));
    }

    @Test
    public void voiceResultFillsFieldOrOffersChoice() {
        // A recognizer activity is registered for the speech intent so that the voice button has
        // something to start.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech";
        recognizer.activityInfo.name = "speech.Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        JournalActivity activity = open();
        EditText field = (EditText) activity.findViewById(R.id.edit_task_name);

        activity.findViewById(R.id.button_voice_input).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The recognizer is asked for at most 3 results.
        assertEquals(3, asked.intent.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("mop floor"))));
        // A single result goes straight into the field.
        assertEquals("mop floor", field.getText().toString());

        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("mop", "shop"))));
        // With two results a choice dialog is offered; picking index 1 puts "shop" in the field.
        clickItem(1);
        assertEquals("shop", field.getText().toString());
    }

    @Test
    public void dragByGrabberReordersUntilTrialIsOver() {
        task("Air", 10);
        task("Bake", 20);
        task("Cook", 30);
        JournalActivity activity = open();

        // The drag moves Air from first to last, both on screen and in stored order.
        dragFirstToThird(activity);
        assertEquals("Bake Cook Air", shown(activity));
        assertEquals("Bake Cook Air", storedTitles());

        // A first start 30 days back exceeds LicTest's 14 trial days, so getDaysLeft gives 0 under
        // the same key. With no licence answer either, the next drag must be refused.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("first.start.time", System.currentTimeMillis() - 30 * 24L * 60 * 60 * 1000).commit();
        // The refused drag leaves the order unchanged and instead shows the expired-trial dialog,
        // whose header comes from ListDialogFragment's layout.
        dragFirstToThird(activity);
        assertEquals("Bake Cook Air", shown(activity));
        assertEquals("Bake Cook Air", storedTitles());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_trial_expired_header),
                ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    public void swipeRightIndentsLeftOutdentsWithinZeroToFour() {
        JournalTask first = task("Air", 10);
        JournalTask second = task("Bake", 20);
        JournalActivity activity = open();

        // Five right swipes from indent 0 stop at 4; a left swipe on a row already at 0 stays at
        // 0.
        for (int i = 0; i < 5; i++) {
            swipe(activity, 0, true);
        }
        assertEquals(4, dao.find(first.getId()).getIndent());
        swipe(activity, 0, false);
        assertEquals(3, dao.find(first.getId()).getIndent());
        swipe(activity, 1, false);
        assertEquals(0, dao.find(second.getId()).getIndent());
    }
}
