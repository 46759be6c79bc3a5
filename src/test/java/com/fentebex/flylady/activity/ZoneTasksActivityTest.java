/*
 * Tests the task list of one zone area, opened the way the user reaches it: home, zones, then the
 * Sink row. Each test starts with Kitchen holding Sink (Scrub, done Rinse, Dry in that order) and
 * Tub (Wipe), and uses the zone screen helpers for dialogs, the toolbar and idling. shown() reads
 * the adapter's items, so it checks stored order and done state, while shownRow reads the laid-out
 * row views for clicks, drags and styling.
 */
package com.fentebex.flylady.activity;

import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentebex.android.dao.db.DaoFactory;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.fentebex.flylady.activity.ZoneActivityTest.confirm;
import static com.fentebex.flylady.activity.ZoneActivityTest.follow;
import static com.fentebex.flylady.activity.ZoneActivityTest.idle;
import static com.fentebex.flylady.activity.ZoneActivityTest.pick;
import static com.fentebex.flylady.activity.ZoneActivityTest.row;
import static com.fentebex.flylady.activity.ZoneActivityTest.rows;
import static com.fentebex.flylady.activity.ZoneActivityTest.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZoneTasksActivityTest {
    private Dao<ZoneTask> tasks;
    private ZoneArea sink;
    private ZoneTask wipe;
    /**
     * The zones screen stays open behind the task list so the last test can return to it and read
     * its counts.
     */
    private ActivityController<ZoneActivity> zones;
    private ActivityController<ZoneTasksActivity> controller;
    private ZoneTasksActivity activity;

    /** Kitchen with Sink (Scrub, Rinse done, Dry) and Tub (Wipe), opened from Home on Sink. */
    @Before
    public void setUp() {
        // Runs AsyncTask work inline, as in the zone screen tests, so idle() alone completes each
        // reload.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DaoFactory factory = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication());
        tasks = factory.getDao(ZoneTask.class);
        Zone kitchen = new Zone("Kitchen", 1);
        factory.getDao(Zone.class).save(kitchen);
        sink = new ZoneArea("Sink", kitchen.getId());
        ZoneArea tub = new ZoneArea("Tub", kitchen.getId());
        factory.getDao(ZoneArea.class).save(sink, tub);
        String[] titles = {"Scrub", "Rinse", "Dry"};
        for (int i = 0; i < titles.length; i++) {
            ZoneTask task = new ZoneTask(titles[i], sink.getId());
            // Orders 0, 1, 2 fix the shown order Scrub, Rinse, Dry; only Rinse, i == 1, is done.
            task.setOrder(i);
            task.setCompleted(i == 1);
            tasks.save(task);
        }
        // Wipe sits in the other area and lets a test check that Sink's bulk actions leave it
        // alone.
        wipe = new ZoneTask("Wipe", tub.getId());
        tasks.save(wipe);

        zones = ZoneActivityTest.openFromHome();
        // Kitchen is the only zone, so position 0 child 1 is its first area row, Sink.
        row(zones.get(), 0, 1).performClick();
        controller = Robolectric.buildActivity(ZoneTasksActivity.class, shadowOf(zones.get()).getNextStartedActivity()).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    /** Each shown task as "title" or "title+" when done. */
    private String shown() {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < activity.list.getAdapter().getCount(); i++) {
            ZoneTask task = (ZoneTask) activity.list.getAdapter().getItem(i);
            shown.add(task.getValue() + (task.isCompleted() ? "+" : ""));
        }
        return shown.toString();
    }

    private View shownRow(int i) {
        // getChildAt counts laid-out rows from the first visible one, which matches the adapter
        // position while all rows fit on screen.
        return activity.list.getChildAt(i);
    }

    private void resume() {
        controller.pause().resume();
        idle();
    }

    @Test
    public void addsATaskByTextAndBlankTextOpensTheEditorForANewOne() {
        assertEquals("Sink", activity.getTitle().toString());
        EditText name = (EditText) activity.findViewById(R.id.edit_task_name);
        name.setText(" Polish ");
        activity.findViewById(R.id.button_add_task).performClick();
        // The field is cleared after adding, and the padded text is shown trimmed as the last
        // task.
        assertEquals("", name.getText().toString());
        assertEquals("[Scrub, Rinse+, Dry, Polish]", shown());

        // Blank text adds nothing and instead opens the editor for a new task with an empty title.
        name.setText("  ");
        activity.findViewById(R.id.button_add_task).performClick();
        ZoneTaskEditActivity edit = follow(activity, ZoneTaskEditActivity.class);
        assertEquals("", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.title)).setText("Shine");
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        resume();
        assertEquals("[Scrub, Rinse+, Dry, Polish, Shine]", shown());
    }

    @Test
    public void checkboxTogglesDoneAndDoneTasksAreStruckThrough() {
        shownRow(0).findViewById(R.id.state).performClick();
        idle();
        // The test takes the DAO's first task to be Scrub, the row just clicked.
        assertTrue(tasks.list().get(0).isCompleted());
        TextView title = (TextView) shownRow(0).findViewById(R.id.title);
        // A done task's title is struck through and drawn in the completed-task color.
        assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(activity.getResources().getColor(R.color.foreground_task_completed), title.getCurrentTextColor());

        shownRow(0).findViewById(R.id.state).performClick();
        idle();
        // Fetched again after the second toggle, so the check reads the row as it is now drawn.
        title = (TextView) shownRow(0).findViewById(R.id.title);
        assertEquals(0, title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("[Scrub, Rinse+, Dry]", shown());
    }

    @Test
    public void rowClickEditsRefusingAnEmptyTitleAndRemovesAfterConfirmation() {
        shownRow(0).performClick();
        // Item 0 of the row menu edits; item 1, used below, removes after confirmation.
        pick(0);
        ZoneTaskEditActivity edit = follow(activity, ZoneTaskEditActivity.class);
        EditText title = (EditText) edit.findViewById(R.id.title);
        assertEquals("Scrub", title.getText().toString());
        title.setText("");
        edit.findViewById(R.id.save).performClick();
        // An empty title is refused: the editor stays open and shows the error toast.
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.error_task_title_empty), ShadowToast.getTextOfLatestToast());
        title.setText("Scrub well");
        edit.findViewById(R.id.save).performClick();
        resume();
        assertEquals("[Scrub well, Rinse+, Dry]", shown());

        shownRow(1).performClick();
        pick(1);
        confirm();
        assertEquals("[Scrub well, Dry]", shown());
    }

    private void drag(int from, int to) {
        View icon = shownRow(from).findViewById(R.id.drag_icon);
        // x is the middle of the drag icon; icon.getTop is relative to its row, so the row's top
        // is added to get a list coordinate for y.
        float x = icon.getLeft() + icon.getWidth() / 2f;
        float y = shownRow(from).getTop() + icon.getTop() + icon.getHeight() / 2f;
        // The drop point is 5 pixels below the top of the target row.
        float y2 = shownRow(to).getTop() + 5;
        JournalActivityTest.gesture(activity.list, x, y, x, y2);
    }

    @Test
    public void draggingReordersWhileTheTrialLastsAndIsRefusedAfter() {
        drag(0, 2);
        // Dragging Scrub from the first to the third row moves it to the end, and the order
        // survives a resume, so it was stored.
        assertEquals("[Rinse+, Dry, Scrub]", shown());
        resume();
        assertEquals("[Rinse+, Dry, Scrub]", shown());

        // Moves the first start time back 15 days, 1,296,000,000 ms; the 1000L makes the last
        // multiplication long arithmetic.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("first.start.time", System.currentTimeMillis() - 15 * 24 * 3600 * 1000L).commit();
        drag(0, 2);
        // After that the drag is refused: the order is unchanged and a dialog with the
        // trial-expired header is shown.
        assertEquals("[Rinse+, Dry, Scrub]", shown());
        TextView header = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header_text);
        assertEquals(activity.getString(R.string.dialog_trial_expired_header), header.getText().toString());
    }

    @Test
    public void tasksMenuChangesOnlyThisAreasTasks() {
        // From [Scrub, Rinse+, Dry]: item 2 drops done tasks, 0 marks all done, 1 reopens all, 3
        // removes all.
        String[] expected = {"[Scrub, Dry]", "[Scrub+, Dry+]", "[Scrub, Dry]", "[]"};
        int[] actions = {2, 0, 1, 3};
        for (int i = 0; i < actions.length; i++) {
            toolbar(activity, R.string.toolbar_tasks_title);
            pick(actions[i]);
            confirm();
            assertEquals(expected[i], shown());
        }
        // Item 0 marked every Sink task done but left Tub's Wipe open, so the actions stay within
        // this area.
        assertFalse(tasks.find(wipe.getId()).isCompleted());
    }

    @Test
    public void editsTheAreaAndRemovingItClosesTheScreen() {
        toolbar(activity, R.string.edit_item);
        ZoneAreaEditActivity edit = follow(activity, ZoneAreaEditActivity.class);
        assertEquals("area://" + sink.getId(), edit.getIntent().getDataString());
        ((EditText) edit.findViewById(R.id.title)).setText("Basin");
        edit.findViewById(R.id.save).performClick();
        resume();
        assertEquals("Basin", activity.getTitle().toString());

        toolbar(activity, R.string.menu_remove);
        confirm();
        // Removing the area closes its task screen and deletes the area.
        assertTrue(activity.isFinishing());
        assertNull(DatabaseDaoFactory.getInstance(activity).getDao(ZoneArea.class).find(sink.getId()));
    }

    @Test
    public void countsOnZonesFollowTheTasksAfterReturning() {
        shownRow(0).findViewById(R.id.state).performClick();
        EditText name = (EditText) activity.findViewById(R.id.edit_task_name);
        name.setText("Polish");
        activity.findViewById(R.id.button_add_task).performClick();
        // Pausing the task list, then pausing and resuming the zones screen, stands in for going
        // back.
        controller.pause();
        zones.pause().resume();
        idle();
        // With Scrub now done and Polish added, Sink has four tasks, two open (Dry, Polish):
        // (2/4).
        assertEquals("- Sink (2/4)", rows(zones.get()).get(1));
    }
}
