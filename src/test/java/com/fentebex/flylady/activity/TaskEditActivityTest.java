/*
 * Tests TaskEditActivity by reaching it as the user does, from the journal's add button, a journal
 * row's menu or an evening routine page, then building the editor from the intent that screen
 * started. Assertions read back the journal task DAO, the routine DAO and the shadowed
 * AlarmManager's scheduled alarms, so they see what save stored and which alarms it left. Covered
 * are the refusal of an empty title, the three buttons of the notification date dialog, and the
 * routine editor without a notification.
 */
package com.fentebex.flylady.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.fentebex.core.TimeUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.broadcast.AlarmHelper;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.Routine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskEditActivityTest {

    /**
     * One day in milliseconds, 86,400,000, built from a long literal so the product is a long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a fresh instance for each test, so the context and the journal task DAO are
     * fetched anew every time.
     */
    private final Dao<JournalTask> dao = DatabaseDaoFactory.getInstance(app).getDao(JournalTask.class);

    @After
    public void tearDown() throws Exception {
        // The isEmpty and get(0) checks below assume each test starts with only the rows it saves
        // itself, so the test database is reset after every test.
        TestDatabase.reset();
    }

    /** The journal's blank add (row -1) or a row's edit, then the started TaskEditActivity. */
    private static TaskEditActivity editor(int row) {
        JournalActivity journal = JournalActivityTest.open();
        // A negative row means a new task through the add button; any other value clicks that row
        // of the journal list.
        if (row < 0) {
            journal.findViewById(R.id.button_add_task).performClick();
        } else {
            ((ListView) journal.findViewById(android.R.id.list)).getChildAt(row).performClick();
            // The row click raises a menu dialog whose first item leads to the editor.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        // Robolectric only records startActivity, so the editor is built by hand from the recorded
        // intent and taken through its full lifecycle by setup.
        Intent intent = shadowOf(journal).getNextStartedActivity();
        return Robolectric.buildActivity(TaskEditActivity.class, intent).setup().get();
    }

    private static String text(TaskEditActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The notification button's PickDateAction dialog, answered with the given button. */
    private static void pick(TaskEditActivity activity, int button, Calendar date) {
        activity.findViewById(R.id.notification).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null date leaves the picker untouched, which the cancel and turn-off cases use.
        if (date != null) {
            ((DatePicker) dialog.findViewById(com.fentebex.android.R.id.date_picker)).updateDate(
                    date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the button click posted before the caller reads the
        // notification label.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void newTaskRefusesEmptyTitleThenSavesWithPickedTimeAndAlarm() {
        TaskEditActivity activity = editor(-1);
        assertEquals(app.getString(R.string.menu_add), activity.getTitle().toString());

        // Saving with an empty title must show the error toast, keep the editor open and store
        // nothing.
        activity.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.error_task_title_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(dao.list().isEmpty());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(activity, AlertDialog.BUTTON_POSITIVE, tomorrow);
        ((TextView) activity.findViewById(R.id.title)).setText("Call");
        activity.findViewById(R.id.save).performClick();

        JournalTask saved = dao.list().get(0);
        assertEquals("Call", saved.getTitle());
        // getDayDelta returns -1 for a time one day ahead, so this shows the picked date,
        // tomorrow, was stored.
        assertEquals(-1, TimeUtil.getDayDelta(saved.getNotification()));
        assertEquals(1, alarms().size());
        // The single alarm fires exactly at the stored notification time.
        assertEquals(saved.getNotification(), alarms().get(0).triggerAtTime);
    }

    @Test
    public void existingTaskKeepsTimeOnCancelClearsItOnTurnOffAndSaveCancelsAlarm() {
        JournalTask task = new JournalTask("Dust", "shelves");
        task.setNotification(System.currentTimeMillis() + DAY);
        dao.save(task);
        // The alarm is scheduled before the editor opens, so the empty alarm list at the end shows
        // that save removed it.
        AlarmHelper.reschedule(app, task);
        TaskEditActivity activity = editor(0);
        assertEquals(app.getString(R.string.edit_item), activity.getTitle().toString());
        assertEquals("Dust", text(activity, R.id.title));
        assertEquals("shelves", text(activity, R.id.notes));
        String label = text(activity, R.id.notification);
        assertFalse(app.getString(R.string.date_not_set).equals(label));

        // Negative leaves the shown date as it was; neutral resets it to the not-set text, yet the
        // alarm stays until save.
        pick(activity, AlertDialog.BUTTON_NEGATIVE, null);
        assertEquals(label, text(activity, R.id.notification));
        pick(activity, AlertDialog.BUTTON_NEUTRAL, null);
        assertEquals(app.getString(R.string.date_not_set), text(activity, R.id.notification));
        assertEquals(1, alarms().size());

        ((TextView) activity.findViewById(R.id.title)).setText("Dust shelves");
        activity.findViewById(R.id.save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Dust shelves", dao.find(task.getId()).getTitle());
        // A cleared notification is stored as -1.
        assertEquals(-1, dao.find(task.getId()).getNotification());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void newRoutineTakesTypeOfItsPageAndHidesNotification() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.routine).performClick();
        // the evening routines, whose blank add opens the editor with routine://-1?type=EVENING
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        RoutineActivity routines = Robolectric.buildActivity(RoutineActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets work the routine page posted during setup run before the add button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        routines.findViewById(R.id.button_add_task).performClick();
        Intent intent = shadowOf(routines).getNextStartedActivity();
        TaskEditActivity activity = Robolectric.buildActivity(TaskEditActivity.class, intent).setup().get();
        // Routine editors hide the notification button, so no date can be picked for them.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.notification).getVisibility());

        ((TextView) activity.findViewById(R.id.title)).setText("Lay out clothes");
        activity.findViewById(R.id.save).performClick();

        Routine saved = DatabaseDaoFactory.getInstance(app).getDao(Routine.class).list().get(0);
        assertEquals("Lay out clothes", saved.getTitle());
        // The type comes from the page the editor was opened on, and the journal task DAO stays
        // empty.
        assertEquals(Routine.Type.EVENING, saved.getType());
        assertTrue(dao.list().isEmpty());
    }
}
