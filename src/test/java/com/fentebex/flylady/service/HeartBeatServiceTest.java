/*
 * Starts HeartBeatService once under Robolectric and checks its effect on stored routines and
 * journal tasks. By default it reopens routines completed before the start of their current
 * period: today for daily types, this week for WEEKLY and this month for MONTHLY. It keeps
 * completed journal tasks unless the removal preference is on. Both behaviours follow two
 * preferences, and the service stops itself after its run.
 */
package com.fentebex.flylady.service;

import android.preference.PreferenceManager;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.Routine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatServiceTest {

    private Dao<Routine> routines;
    private Dao<JournalTask> journal;

    @Before
    public void setUp() throws Exception {
        // the factory is static: open this test's database
        Field instance = DatabaseDaoFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        routines = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDao(Routine.class);
        journal = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDao(JournalTask.class);
    }

    private Routine completed(Routine.Type type, long completedDate) {
        Routine routine = new Routine("r");
        routine.setType(type);
        routine.setCompleted(true);
        // The completed date is in milliseconds, and -1 stands for no date.
        routine.setCompletedDate(completedDate);
        routines.save(routine);
        return routine;
    }

    private JournalTask task(boolean completed) {
        JournalTask task = new JournalTask("t");
        task.setCompleted(completed);
        journal.save(task);
        return task;
    }

    /**
     * Reads the row back, so the check sees the service's change instead of the in-memory object.
     */
    private boolean isCompleted(Routine routine) {
        return routines.find(routine.getId()).isCompleted();
    }

    /**
     * Midnight of today in local time, the start of the daily period.
     */
    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private HeartBeatService run() {
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        return Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void reopensRoutinesCompletedBeforeTheirPeriodByDefault() {
        long day = today().getTimeInMillis();
        Calendar c = today();
        // Steps back to the calendar's first day of the week. For example, on a Wednesday (4) with
        // Sunday (1) first, (4 - 1 + 7) % 7 = 3 days back.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        long week = c.getTimeInMillis();
        c = today();
        // Midnight on the first day of this month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        long month = c.getTimeInMillis();

        // Each pair sits one millisecond before and exactly at its period's start. The boundary
        // itself counts as the current period, so the second routine of each pair stays completed.
        Routine yesterday = completed(Routine.Type.MORNING, day - 1);
        Routine today = completed(Routine.Type.MORNING, day);
        Routine lastWeek = completed(Routine.Type.WEEKLY, week - 1);
        Routine thisWeek = completed(Routine.Type.WEEKLY, week);
        Routine lastMonth = completed(Routine.Type.MONTHLY, month - 1);
        Routine thisMonth = completed(Routine.Type.MONTHLY, month);
        // A completed routine without a date is reopened as well.
        Routine undated = completed(Routine.Type.EVENING, -1);
        JournalTask done = task(true);

        HeartBeatService service = run();

        assertFalse(isCompleted(yesterday));
        assertTrue(isCompleted(today));
        assertFalse(isCompleted(lastWeek));
        assertTrue(isCompleted(thisWeek));
        assertFalse(isCompleted(lastMonth));
        assertTrue(isCompleted(thisMonth));
        assertFalse(isCompleted(undated));
        // With default preferences, the completed journal task is kept and stays completed.
        assertEquals(1, journal.list().size());
        assertTrue(journal.find(done.getId()).isCompleted());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void removesCompletedJournalTasksWhenSetAndKeepsRoutinesWhenReopenIsOff() {
        // Turns routine reopening off and removal of completed journal tasks on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("background_services_reopen_routines", false)
                .putBoolean("background_services_remove_completed_from_journal", true).commit();
        // Completed at the epoch, so it would be reopened if reopening were on.
        Routine old = completed(Routine.Type.MORNING, 0);
        task(true);
        JournalTask open = task(false);

        run();

        assertTrue(isCompleted(old));
        // Only the open journal task is left.
        assertEquals(1, journal.list().size());
        assertEquals(open.getId(), journal.list().get(0).getId());
    }
}
