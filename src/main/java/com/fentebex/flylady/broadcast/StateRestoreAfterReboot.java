/*
 * On each broadcast it receives, shows a toast, loads every journal task and re-registers alarms
 * for tasks whose notification time is still ahead, since AlarmManager alarms do not survive a
 * reboot.
 */
package com.fentebex.flylady.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.JournalTask;

import java.util.List;

/**
 * System boot receiver. Schedules all future notification on device reboot.
 */
public class StateRestoreAfterReboot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Restoring alarms", Toast.LENGTH_SHORT).show();

        // schedules all future notification
        Dao<JournalTask> dao = DatabaseDaoFactory.getInstance(context).getDao(JournalTask.class);
        List<JournalTask> tasks = dao.list();
        for (JournalTask task : tasks) {
            // Past tasks are skipped here, so reschedule never issues cancels for them.
            if (task.getNotification() > System.currentTimeMillis()) {
                AlarmHelper.reschedule(context, task);
            }
        }
    }
}
