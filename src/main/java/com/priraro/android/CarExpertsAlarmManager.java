/*
 * Schedules one-shot wall-clock alarms that launch activities through AlarmManager. Two fixed
 * helpers fire 360 hours (15 days) from now, and a general method sets or cancels an alarm at an
 * offset chosen by the caller. Each alarm is built from a PendingIntent keyed by its request code.
 * FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so calling a helper again
 * reschedules its alarm.
 */
package com.priraro.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class CarExpertsAlarmManager {
	/*
	 * This method sets up an alarm for 360 hours from current time
	 */
	public static void setAlarm(Context context) {
		Logger.e("Setting alarm");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, 360);
		Intent intent = new Intent(context, ReminderActivity.class);
		// Each helper uses its own request code, so the reminder and news-fetch PendingIntents
		// stay distinct.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 12345,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				pendingIntent);
	}

	public static void setAlarmForNewsFetch(Context context) {
		Logger.e("Setting alarm");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, 360);
		Intent intent = new Intent(context, StartNewsFetchingActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 97976,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				pendingIntent);
	}

	/*
	 * This method sets or cancels an alarm with the given id, offset from
	 * current time by the given calendar field and amount
	 */
	public static void setAlarm(Context context, int field, int val,
			Intent intent, int id, boolean set) {
		Logger.e("Setting alarm");
		Calendar cal = Calendar.getInstance();
		// field and val follow Calendar.add: for example, Calendar.DAY_OF_MONTH with 3 gives a
		// time three days from now, and a negative val gives a past time.
		cal.add(field, val);

		Logger.d("cal value=" + cal.getTimeInMillis());
		Logger.d("setting alarm for date = "
				+ cal.getTime().toGMTString() + "with id=" + id);
		if (intent.getExtras() != null) {
			Logger.d("CarExpertsAlarmManager: name= "
					+ intent.getExtras().getString("name"));
			Logger.d("CarExpertsAlarmManager: cid= "
					+ intent.getExtras().getInt("car_id"));
		} else {
			Logger.e("CarExpertsAlarmManager: bundle is null...as no extra is sent");
		}
		// Modifies the caller's intent. The id also becomes the request code, so a later call with
		// the same id and an equal intent builds the matching PendingIntent, which is how the
		// cancel branch finds the alarm.
		intent.putExtra("id", id);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (set) {
			Logger.d("setting or updating alarm with id=" + id);
			// Set alarm
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					pendingIntent);
		} else {
			// Cancel alarm
			Logger.d("canceling alarm with id= " + id);
			alarmManager.cancel(pendingIntent);
		}
	}
}
