package com.fentebex.flylady.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.fentebex.core.TimeUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.Routine;

import java.util.Calendar;

/**
 * Background work done on each start, as the settings name it, after which the service stops
 * itself: routines completed before the start of their period are opened again
 * (background_services_reopen_routines, on by default) and completed journal tasks are removed
 * (background_services_remove_completed_from_journal, off by default).
 */
public class HeartBeatService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (pref.getBoolean("background_services_reopen_routines", true)) {
            reopenRoutines();
        }
        if (pref.getBoolean("background_services_remove_completed_from_journal", false)) {
            removeCompletedJournalTasks();
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * The completed date is the one RoutineView stamps on a toggle; a routine without one (-1)
     * counts as completed before any period.
     */
    private void reopenRoutines() {
        Dao<Routine> dao = DatabaseDaoFactory.getInstance(this).getDao(Routine.class);
        for (Routine routine : dao.list()) {
            if (routine.isCompleted() && routine.getCompletedDate() < getPeriodStart(routine.getType())) {
                routine.setCompleted(false);
                dao.save(routine);
            }
        }
    }

    private void removeCompletedJournalTasks() {
        Dao<JournalTask> dao = DatabaseDaoFactory.getInstance(this).getDao(JournalTask.class);
        for (JournalTask task : dao.list()) {
            if (task.isCompleted()) {
                dao.remove(task);
            }
        }
    }

    /**
     * Start of today for the morning, afternoon and evening routines, of this week (the locale's
     * first day) for weekly ones and of this month for monthly ones.
     */
    static long getPeriodStart(Routine.Type type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.startOfDay(calendar.getTimeInMillis()));
        if (type == Routine.Type.WEEKLY) {
            while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
        } else if (type == Routine.Type.MONTHLY) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
