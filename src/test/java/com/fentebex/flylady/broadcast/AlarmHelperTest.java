/*
 * Exercises AlarmHelper against Robolectric's shadow alarm and notification managers, using
 * JournalTask rows saved in the database. The tests cover scheduling at the task's time, dropping
 * the alarm for a past time, the content of the posted notification, and rescheduling at boot. The
 * completed-task case saves its change before firing and then expects no notification, so the
 * stored row decides whether anything is posted. tearDown resets the static DAO factory, so each
 * test's fields take a DAO from a fresh database.
 */
package com.fentebex.flylady.broadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.activity.JournalActivity;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.JournalTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {

    /**
     * One hour in milliseconds, used to place notification times clearly in the future or the
     * past.
     */
    private static final long HOUR = 60L * 60 * 1000;
    private final Context app = RuntimeEnvironment.getApplication();
    private final Dao<JournalTask> dao = DatabaseDaoFactory.getInstance(app).getDao(JournalTask.class);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    private JournalTask task(String title, String notes, long notification) {
        JournalTask task = new JournalTask(title, notes);
        task.setNotification(notification);
        dao.save(task);
        return task;
    }

    /** Lets the task's alarm go off in the host, which delivers it to the manifest's receiver. */
    private void fire() {
        // Only the first scheduled alarm is fired. Idling the main looper lets the broadcast reach
        // the receiver before anything is asserted.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rescheduleSetsAlarmAtTaskTimeOrCancelsForPastTime() {
        JournalTask task = task("Call", "", System.currentTimeMillis() + HOUR);
        // A future time gives an RTC_WAKEUP alarm set exactly at the task's notification time.
        AlarmHelper.reschedule(app, task);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(task.getNotification(), alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("task://" + task.getId(), intent.getDataString());
        // The alarm's intent targets AlarmHelper itself, so it is also the class that receives the
        // alarm.
        assertEquals(AlarmHelper.class.getName(), intent.getComponent().getClassName());

        // Rescheduling with a time an hour ago removes the earlier alarm and sets no new one.
        task.setNotification(System.currentTimeMillis() - HOUR);
        AlarmHelper.reschedule(app, task);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmPostsNotificationOfOpenTaskOnly() {
        JournalTask task = task("Water plants", "balcony", System.currentTimeMillis() + HOUR);
        AlarmHelper.reschedule(app, task);
        fire();

        // The notification is posted under the task id cast to int.
        Notification n = notifications.getNotification((int) task.getId());
        assertEquals("Water plants", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is the notification time formatted with the device's date format, then " | ",
        // then the task's notes.
        assertEquals(DateFormat.getDateFormat(app).format(task.getNotification()) + " | balcony",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(JournalActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Clears the notification posted above, so the count at the end covers only what the
        // completed task's alarm posts.
        AlarmHelper.cancelAll(app);
        task.setCompleted(true);
        dao.save(task);
        AlarmHelper.reschedule(app, task);
        // The alarm for the completed task still fires but posts nothing.
        fire();
        assertEquals(0, notifications.size());
    }

    @Test
    public void bootReschedulesFutureNotificationsOnly() {
        JournalTask future = task("Call", "", System.currentTimeMillis() + HOUR);
        task("Missed", "", System.currentTimeMillis() - HOUR);
        task("None", "", -1);

        // The boot broadcast is delivered to the manifest's receiver when the looper idles. Of the
        // three tasks, only the future one gets an alarm: the past time and -1 (no notification)
        // are skipped.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("task://" + future.getId(),
                shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getDataString());
    }
}
