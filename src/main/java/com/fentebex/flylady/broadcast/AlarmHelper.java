/*
 * Posts notifications and schedules one alarm per journal task. reschedule registers a broadcast
 * whose data URI carries the task id; when it fires, onReceive reads the id back, loads the task
 * through the DAO and passes it to showAlarmForTask. All three notification builders apply the
 * same preference rules: "alert_ring" and "alert_vibrate" default to true, and a stored sound URI
 * replaces the default sound. The general and timer notifications share id 1, so each replaces the
 * other, while task notifications use the task id.
 */
package com.fentebex.flylady.broadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.JournalActivity;
import com.fentebex.flylady.activity.MainActivity;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.JournalTask;

/**
 * Notification related utility class. Provides generic method for sending
 * notifications to the user.
 */
public class AlarmHelper extends BroadcastReceiver {

	/**
	 * display notification with the given title
	 * 
	 * @param context
	 * @param title
	 */
	public static void showNotification(Context context, String title) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.icon, title, System.currentTimeMillis());

		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// With ringing on, a stored sound URI is used and the DEFAULT_SOUND bit is cleared so the
		// default sound does not override it. With no stored value, the default sound is switched
		// on.
		if (pref.getBoolean("alert_ring", true)) {
			String alertRinger = pref.getString("notification_sound", null);
			if (alertRinger != null) {
				try {
					n.sound = Uri.parse(alertRinger);
					if ((n.defaults & Notification.DEFAULT_SOUND) > 0) {
						// The bit is tested before it is subtracted, because subtracting an unset
						// flag would alter the other bits of defaults.
						n.defaults = n.defaults - Notification.DEFAULT_SOUND;
					}
				} catch (Exception e) {
					// use default if there is any issue
					n.defaults |= Notification.DEFAULT_SOUND;
				}
			} else {
				n.defaults |= Notification.DEFAULT_SOUND;
			}
		} else {
			if ((n.defaults & Notification.DEFAULT_SOUND) > 0) {
				// remove sound if defined
				n.defaults = n.defaults - Notification.DEFAULT_SOUND;
			}
		}
		if (pref.getBoolean("alert_vibrate", true)) {
			n.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			if ((n.defaults & Notification.DEFAULT_VIBRATE) > 0) {
				// remove vibration if defined
				n.defaults = n.defaults - Notification.DEFAULT_VIBRATE;
			}
		}

		// Tapping the notification opens MainActivity, and its content text is empty.
		n.setLatestEventInfo(context, title, "", pi);
		// Because the id is fixed at 1, this replaces whatever notification currently holds id 1,
		// including a timer notification.
		nm.notify(1, n);
	}

	/**
	 * display timer notification with the given title
	 * 
	 * @param context
	 * @param title
	 */
	public static void showTimerNotification(Context context, String title) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The builder sets only the icon, the app name as ticker and the title as content info.
		// The sound and vibration flags are then changed on the built Notification.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(
				R.drawable.icon).setTicker(context.getString(R.string.app_name)).setContentInfo(title);
		Notification n = notificationBuilder.getNotification();

		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref.getBoolean("alert_ring", true)) {
			// The timer has its own sound key, but it shares the "alert_ring" and "alert_vibrate"
			// switches with the other notifications.
			String alertRinger = pref.getString("notification_sound_timer", null);
			if (alertRinger != null) {
				try {
					n.sound = Uri.parse(alertRinger);
					if ((n.defaults & Notification.DEFAULT_SOUND) > 0) {
						n.defaults = n.defaults - Notification.DEFAULT_SOUND;
					}
				} catch (Exception e) {
					// use default if there is any issue
					n.defaults |= Notification.DEFAULT_SOUND;
				}
			} else {
				n.defaults |= Notification.DEFAULT_SOUND;
			}
		} else {
			if ((n.defaults & Notification.DEFAULT_SOUND) > 0) {
				// remove sound if defined
				n.defaults = n.defaults - Notification.DEFAULT_SOUND;
			}
		}
		if (pref.getBoolean("alert_vibrate", true)) {
			n.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			if ((n.defaults & Notification.DEFAULT_VIBRATE) > 0) {
				// remove vibration if defined
				n.defaults = n.defaults - Notification.DEFAULT_VIBRATE;
			}
		}

		n.setLatestEventInfo(context, title, "", pi);
		nm.notify(1, n);
	}

	/**
	 * display alarm/notification for the given task
	 * 
	 * @param context
	 * @param task
	 */
	public void showAlarmForTask(Context context, JournalTask task) {
		// A null task or a task completed before its alarm fires produces no notification.
		if (task == null) {
			return;
		}
		if (task.isCompleted()) {
			// task is completed
			return;
		}

		CharSequence contentTitle = task.getTitle();
		CharSequence contentText;
		// The text is the formatted notification date, then the details joined with " | ", and the
		// title when both are absent. A set time and details "Buy milk" give "<date> | Buy milk".
		StringBuilder tmpSb = new StringBuilder();
		if (task.getNotification() > 0) {
			// getDateFormat formats the date only, with no time, in the device's short date style.
			tmpSb.append(DateFormat.getDateFormat(context).format(task.getNotification()));
		}
		String details = task.getDetails();
		if (details != null && details.length() > 0) {
			if (tmpSb.length() > 0) {
				tmpSb.append(" | ");
			}
			tmpSb.append(details);
		}
		if (tmpSb.length() == 0) {
			tmpSb.append(contentTitle);
		}
		contentText = tmpSb;

		// Tapping a task notification opens JournalActivity instead of MainActivity.
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, JournalActivity.class), 0);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification shows the task's scheduled time as its timestamp, not the current time.
		Notification n = new Notification(R.drawable.icon, contentText, task.getNotification());

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref.getBoolean("alert_ring", true)) {
			String alertRinger = pref.getString("notification_sound", null);
			if (alertRinger != null) {
				try {
					n.sound = Uri.parse(alertRinger);
					if ((n.defaults & Notification.DEFAULT_SOUND) > 0) {
						n.defaults = n.defaults - Notification.DEFAULT_SOUND;
					}
				} catch (Exception e) {
					// use default if there is any issue
					n.defaults |= Notification.DEFAULT_SOUND;
				}
			} else {
				n.defaults |= Notification.DEFAULT_SOUND;
			}
		} else {
			if ((n.defaults & Notification.DEFAULT_SOUND) > 0) {
				// remove sound if defined
				n.defaults = n.defaults - Notification.DEFAULT_SOUND;
			}
		}
		if (pref.getBoolean("alert_vibrate", true)) {
			n.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			if ((n.defaults & Notification.DEFAULT_VIBRATE) > 0) {
				// remove vibration if defined
				n.defaults = n.defaults - Notification.DEFAULT_VIBRATE;
			}
		}

		// Auto-cancel dismisses the notification once the user taps it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		n.setLatestEventInfo(context, contentTitle, contentText, pi);
		// Posting again for the same task replaces its earlier notification.
		nm.notify((int) task.getId(), n);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Uri data = intent.getData();
			long taskId = Long.parseLong(data.getHost());
			final JournalTask task = DatabaseDaoFactory.getInstance(context).getDao(JournalTask.class)
					.find(taskId);

			showAlarmForTask(context, task);
		} catch (NumberFormatException e) {
			// invalid task id, ignore
		}
	}

	/**
	 * Reschedules given task for future display
	 * 
	 * @param context
	 * @param task
	 */
	public static void reschedule(Context context, JournalTask task) {
		long notification = task.getNotification();
		long now = System.currentTimeMillis();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent alarmReceiver = new Intent(context, AlarmHelper.class);
		// Intents that differ in data are matched as distinct, so each task gets its own
		// PendingIntent even though every call uses request code 0.
		alarmReceiver.setData(Uri.parse("task://" + task.getId()));
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

		// A future time sets an RTC_WAKEUP alarm that wakes the device. A past or zero time
		// cancels any alarm still pending for this task, which the matching PendingIntent
		// identifies.
		if (notification > now) {
			// schedule event
			am.set(AlarmManager.RTC_WAKEUP, notification, pi);
		} else {
			// remove event
			am.cancel(pi);
		}
	}

	/**
	 * Cancels all pending notifications
	 */
	public static void cancelAll(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This clears every notification this app has posted, but alarms already scheduled stay
		// registered.
		nm.cancelAll();
	}

}
