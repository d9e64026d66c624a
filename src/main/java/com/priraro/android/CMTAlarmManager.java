/*
 * Works out in how many days a maintenance reminder is due, from the stored value and the car's
 * stored monthly run. It then sets a CMTReminderActivity alarm that far ahead, keyed by car and
 * value; any failure is only logged.
 */
package com.priraro.android;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Schedules the reminder for one stored tracker value, with the request code, extras and days
 * that CarMaintainenceTrackerInputHandlerActivity uses for it. Values 1 and 2 have no reminder,
 * and none is set while the car's monthly run or odometer is missing or zero.
 */
public class CMTAlarmManager {

	public static void createAlarm(Context context, ContentValues cv) {
		int carId = cv.getAsInteger(CMTDatabaseOpenHelper.CAR_ID);
		String name = cv.getAsString(CMTDatabaseOpenHelper.NAME);
		String value = cv.getAsString(CMTDatabaseOpenHelper.VALUE);
		try {
			HashMap<String, String> stored = new CMTDatabaseOpenHelper(context, carId).getValues();
			// A missing stored figure makes parseDouble throw, which the catch below logs, so no
			// alarm is set.
			double avgMonthlyRun = Double.parseDouble(stored.get(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN));
			double odometer = Double.parseDouble(stored.get(CMTDatabaseOpenHelper.ODOMETER));
			if (avgMonthlyRun == 0.0d || odometer == 0.0d) {
				return;
			}
			long days;
			switch (Integer.parseInt(name)) {
			case 3: {
				JSONObject service = new JSONObject(value);
				long kms = Long.parseLong(service.optString("kms"));
				long months = Long.parseLong(service.optString("months"));
				// Whichever limit comes first wins: monthly run 1500, 6 months, 5000 kms gives
				// 9000 > 5000, so days = 5000 / 50 = 100. A run under 30 makes the divisor 0, and
				// the exception is logged.
				if (months * (long) avgMonthlyRun > kms) {
					days = kms / (long) (avgMonthlyRun / 30.0);
				} else {
					days = months * 30;
				}
				break;
			}
			case 4:
				days = (int) ((Long.parseLong(value) / avgMonthlyRun) * 30.0);
				break;
			case 5:
				// Unlike case 4, the month count is truncated before multiplying: 4000 at 1500 a
				// month gives 2 * 30 = 60 days, where case 4 gives 80.
				days = (long) (Long.parseLong(value) / avgMonthlyRun) * 30;
				break;
			case 6: {
				JSONObject air = new JSONObject(value);
				int everyDays = Integer.parseInt(air.optString("days"));
				long lastCheck = Long.parseLong(air.optString("last_check"));
				days = everyDays - (System.currentTimeMillis() - lastCheck) / 86400000L;
				break;
			}
			case 7:
				days = Math.max(1L, 90L - (System.currentTimeMillis() - Long.parseLong(value)) / 86400000L);
				break;
			case 8:
				days = Math.round((Long.parseLong(value) + 365L * 24 * 60 * 60 * 1000 - System.currentTimeMillis()) / (double) (1000 * 60 * 60 * 24));
				break;
			default:
				return;
			}
			Intent intent = new Intent(context, CMTReminderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("car_id", carId);
			// The request code joins 256, the car id and the value, so car 12 with value 3 gives
			// 256123.
			CarExpertsAlarmManager.setAlarm(context, Calendar.DATE, (int) days, intent, Integer.parseInt("256" + carId + name), true);
		} catch (Exception e) {
			Logger.e("Could not set alarm for " + name + ": " + e.toString());
		}
	}
}
