/*
 * Takes one car's maintenance settings from the launching intent, writes them through a database
 * helper bound to that car's id, and schedules a reminder for each setting that can be turned into
 * a day count. It then hands over to the car list screen. onCreate fills the shared fields values,
 * mId and update first; update then picks updateData or insertData, and both read those fields.
 * Each reminder goes to CarExpertsAlarmManager.setAlarm with a request id built from "256", the
 * car id and a fixed digit per setting. Both paths use the same digits, so an update addresses the
 * alarm made on insert. Neither path's boolean result is read.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class CarMaintainenceTrackerInputHandlerActivity extends Activity
{
	/**
	 * Setting key to raw text from the "values" extra; depending on the setting the text is a
	 * plain number or a JSON object. It is null when the intent has no extras.
	 */
	HashMap<String, String> values;
	/**
	 * True selects updateData; it stays false, and so selects insertData, when the intent has no
	 * extras or no "update" key.
	 */
	boolean update;
	/**
	 * Car id from the "car_id" extra, 0 if absent; it scopes the database helper and forms the
	 * middle of every alarm request id, e.g. car 12 with the tyre air digit 6 gives 256126.
	 */
	int mId;
	/**
	 * Used only by the android Log calls, which all belong to the insurance reminder.
	 */
	private String TAG="Insurance";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Without extras every field keeps its default, so insertData runs with a null map, fails
		// on its first lookup inside its try and returns false, and the car list still opens.
		Bundle extras = getIntent().getExtras();
		if ( extras != null )
		{	
			// Unchecked cast: the extra must have been put as a HashMap of strings. If "values" is
			// absent this is null and printValues throws, which nothing here catches.
			values = (HashMap<String, String>) extras.getSerializable("values");
			
			// printValues runs before mId is read below, so on a fresh activity the helper it
			// builds gets the default id 0.
			printValues (values);
			
			mId = extras.getInt("car_id");
			Logger.d("car id=" + mId);
			
			update = extras.getBoolean("update");
			
			Logger.d("Update= " + update);
		}
		
		if ( update )
		{
			updateData();
		}
		else
		{
			insertData();
		}
		
		// The list screen opens whatever the save returned; request code 12345 comes back to
		// onActivityResult, which closes this screen.
		Intent next = new Intent(getApplicationContext(), CarMaintainenceTrackerCarListActivity.class);
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        next.putExtra("cmt", true);
        startActivityForResult(next, 12345);
	}

	/**
	 * Logs each of the eight values that is present, skipping absent ones. The helper built here
	 * is discarded.
	 */
	private void printValues(	HashMap<String, String> values) 
	{
		new CMTDatabaseOpenHelper(getApplicationContext(), mId);
		
		if ( values.get(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN) != null )
		{
			Logger.e(values.get(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN));
		}
		
		if ( values.get(CMTDatabaseOpenHelper.ODOMETER) != null )
		{
			Logger.e(values.get(CMTDatabaseOpenHelper.ODOMETER));
		}
		
		if ( values.get(CMTDatabaseOpenHelper.SERVICE) != null )
		{
			Logger.e(values.get(CMTDatabaseOpenHelper.SERVICE));
		}
		
		
		if ( values.get(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT) != null )
		{
			Logger.e(values.get(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT));
		}
		
		
		if ( values.get(CMTDatabaseOpenHelper.TIRES_CHANGE) != null )
		{
			Logger.e(values.get(CMTDatabaseOpenHelper.TIRES_CHANGE));
		}
		
		if ( values.get(CMTDatabaseOpenHelper.CHEC_TYRE_AIR) != null )
		{
			Logger.e(values.get(CMTDatabaseOpenHelper.CHEC_TYRE_AIR));
		}
		
		
		if ( values.get(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL) != null )
		{
			Logger.e(values.get(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL));
		}
		
		if ( values.get(CMTDatabaseOpenHelper.INSURANCE_RENEWAL) != null )
		{
			Logger.e(values.get(CMTDatabaseOpenHelper.INSURANCE_RENEWAL));
		}
		
		
	}

	/**
	 * The average monthly run and the odometer are stored whenever present. The other values are
	 * stored and scheduled only when both parse to nonzero numbers. Each reminder catches its own
	 * failure, so only errors in those two or a storage call return false.
	 */
	private boolean insertData()
	{
		boolean success = false;
		
		// Built outside the try, so a failure in the helper's constructor leaves this method as an
		// exception instead of a false result.
		CMTDatabaseOpenHelper dbHelper = new CMTDatabaseOpenHelper(getApplicationContext(), mId);
		
		try
		{
			// Zero stands for absent: a missing key, or a value that parses to 0, keeps the guard
			// below false, so none of the other settings is stored or scheduled.
			double avg_monthly_run = 0.0d;
			double old_odometer = 0.0d;
			
			
			if ( values.get(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN) != null )
			{
				// The raw text is stored before it is parsed, so a non-numeric run is written,
				// then throws to the outer catch, and the odometer and all reminders are skipped.
				dbHelper.insertValue(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN, values.get(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN));
				avg_monthly_run = Double.parseDouble(values.get(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN));
			}
			
			if ( values.get(CMTDatabaseOpenHelper.ODOMETER) != null )
			{
				dbHelper.insertValue(CMTDatabaseOpenHelper.ODOMETER, values.get(CMTDatabaseOpenHelper.ODOMETER));
				old_odometer = Double.parseDouble(values.get(CMTDatabaseOpenHelper.ODOMETER));
			}
			
			//Set alarms if avg_monthly_run & old_odometer values are not 0
			if ( avg_monthly_run != 0.0d &&  old_odometer != 0.0d)
			{	
				
				if ( values.get(CMTDatabaseOpenHelper.CHEC_TYRE_AIR) != null )
				{
					try
					{
						Logger.d("Setting alarm for tyre air check");
						
						dbHelper.insertValue(CMTDatabaseOpenHelper.CHEC_TYRE_AIR, values.get(CMTDatabaseOpenHelper.CHEC_TYRE_AIR));
						
						// Tyre air is JSON with "days" (the check interval) and "last_check" (a
						// millisecond timestamp). optString returns an empty string for a missing
						// key, which the number parse rejects, landing in this block's own catch
						// after the value is already stored.
						JSONObject temp_json = new JSONObject(values.get(CMTDatabaseOpenHelper.CHEC_TYRE_AIR));
								
						int no_of_days = Integer.parseInt(temp_json.optString("days"));
			
						Logger.d("days= " + no_of_days);
						
						long last_air_check = Long.parseLong(temp_json.optString("last_check"));
						
						Logger.d("last check=" + last_air_check);
						
						// Integer division drops the partial day: 2 days 23 hours count as 2.
						long days_since_last_air_check = (System.currentTimeMillis() - last_air_check) / 86400000L;
						
						Logger.d("no of days since last check= " + days_since_last_air_check);
						
						Logger.d("check tyre air: last air check was " + days_since_last_air_check + " days before...");
						
						Intent intentCTA = new Intent(getApplicationContext(), CMTReminderActivity.class);
						intentCTA.putExtra("name", CMTDatabaseOpenHelper.CHEC_TYRE_AIR);
						intentCTA.putExtra("car_id", mId);
						// The offset is the interval minus the days already passed: every 30 days,
						// last checked 10 days ago, gives 20; an overdue check gives zero or less.
						// The request id parse throws for a negative car id or one of six or more
						// digits, because the text no longer fits an int, and that also lands in
						// the catch.
						CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)(no_of_days - days_since_last_air_check), intentCTA, Integer.parseInt("256" + mId + "6"), true);
					}
					catch(Exception e)
					{
						Logger.e("Could not set alarm for air check" +e.toString());
					}
				}	
				
					
				//Set Alarm for CMT_SETTINGS_INSURANCE_RENEWAL
				if ( values.get(CMTDatabaseOpenHelper.INSURANCE_RENEWAL) != null )
				{
					// Unlike tyre air, this store sits outside the inner try, so a storage failure
					// here ends the whole method with false and skips the remaining settings; the
					// four settings below store the same way.
					dbHelper.insertValue(CMTDatabaseOpenHelper.INSURANCE_RENEWAL, values.get(CMTDatabaseOpenHelper.INSURANCE_RENEWAL));
					try
					{
						Log.d(TAG, "Now going through the insurance");
						// The insurance value is a plain millisecond timestamp of the last
						// renewal, and a year is taken as 365 days.
						long last_insurace = Long.parseLong(values.get(CMTDatabaseOpenHelper.INSURANCE_RENEWAL));
						Log.d(TAG, "last insurace= " + last_insurace);
						long milliseconds_in_a_year = 365L * 24 * 60 * 60 * 1000;
						long millis_left = last_insurace + milliseconds_in_a_year - System.currentTimeMillis();
						// Insurance taken 300 days ago leaves 65 days, rounded to the nearest day.
						// The result is negative after expiry.
						int days_left = (int) Math.round( millis_left / (double) (1000 * 60 * 60 * 24));
					
						Logger.d("millis left= " + millis_left);
						Logger.e("days left=" + days_left);
						Intent intent = new Intent(getApplicationContext(), CMTReminderActivity.class);
						intent.putExtra("name", CMTDatabaseOpenHelper.INSURANCE_RENEWAL);
						intent.putExtra("car_id", mId);
						CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, days_left, intent, Integer.parseInt("256" + mId + "8"), true);
					}
					catch(Exception e)
					{
						Log.e(TAG, "Could not set alarm for insurance renewal" +e.toString());
					}
				
				}
				else
				{
					// Only insurance logs its absence; the settings after it still run.
					Log.e(TAG, "Insurance value not set...");
				}
								
				//Set alarm for CMT_SETTINGS_POLLUTION_CERTIFICATE_RENEWAL
				if ( values.get(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL) != null )
				{
					dbHelper.insertValue(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL, values.get(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL));
					try
					{
						Logger.d("Working on pollution certification now");
						// Pollution is a plain timestamp on a 90-day cycle: renewed 30 days ago
						// gives 60 days; renewed 100 days ago gives -10, which is raised to 1.
						long last_pollution_renewal_date = Long.parseLong(values.get(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL));
						long days_since_last_pc_renewal =  (System.currentTimeMillis() - last_pollution_renewal_date)/ 86400000L;
						long days_to_go_for_renewal = 90L - days_since_last_pc_renewal;
						
						if ( days_to_go_for_renewal <= 0 )
						{
							days_to_go_for_renewal = 1;
						}
						Logger.d("days to go for next =" + days_to_go_for_renewal);
					
						
						Intent intent = new Intent(getApplicationContext(), CMTReminderActivity.class);
						intent.putExtra("name", CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL);
						intent.putExtra("car_id", mId);
						CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)days_to_go_for_renewal, intent, Integer.parseInt("256" + mId + "7"), true);
					}
					catch(Exception e)
					{
						Logger.e("Could not set alarm for pollution" +e.toString());
					}
				}	
				
				
				//Set alarm for CMT_SETTINGS_CAR_SERVICING
				if ( values.get(CMTDatabaseOpenHelper.SERVICE) != null )
				{
					dbHelper.insertValue(CMTDatabaseOpenHelper.SERVICE, values.get(CMTDatabaseOpenHelper.SERVICE));
					try
					{
						// Service is JSON with "last", "kms" and "months". "last" is parsed only
						// to be logged, yet a non-numeric value there still fails this reminder.
						JSONObject jobj = new JSONObject(values.get(CMTDatabaseOpenHelper.SERVICE));
						
						long last_service_date = Long.parseLong(jobj.optString("last"));
						Logger.d("Last service date= " + last_service_date);
						
						long kms_for_next_service = Long.parseLong(jobj.optString("kms"));
						Logger.d("Kms for next service= " + kms_for_next_service);
						
						long months_for_next_service = Long.parseLong(jobj.optString("months"));
						Logger.d("months for next service=" + months_for_next_service);
						
						// The run is cut to whole km first, so 1500.9 counts as 1500; 6 months at
						// 1500 km gives 9000 expected km.
						long expected_kms_in_given_months = months_for_next_service * (long) avg_monthly_run;
						Logger.d("Kms expected in " + months_for_next_service + " months = " + expected_kms_in_given_months);
						
						// Whichever limit comes first wins: 9000 expected km against a 5000 km
						// interval takes the km branch, 1500 / 30 = 50 km a day and 5000 / 50 =
						// 100 days; a 10000 km interval takes the months branch, 6 * 30 = 180
						// days.
						long days_for_next_service = 0;
						//compare kms now and months and setup alarm according to whichever is shorter
						if ( expected_kms_in_given_months > kms_for_next_service )
						{
							Logger.d("Set alarm according to kms...");
							// The daily run is truncated to a whole number, so a monthly run below
							// 30 gives 0 and the division below throws into this block's catch.
							long avg_daily_run = (long) ( avg_monthly_run / 30.0 );
							days_for_next_service = kms_for_next_service / avg_daily_run;
							
						}
						else
						{
							Logger.d("Set alarm according to months");
							days_for_next_service = months_for_next_service * 30;
						}
						Logger.d("Service to be done after " + days_for_next_service + " days");
					
					
						Intent intent = new Intent(getApplicationContext(), CMTReminderActivity.class);
						intent.putExtra("name", CMTDatabaseOpenHelper.SERVICE);
						intent.putExtra("car_id", mId);
						CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)days_for_next_service, intent, Integer.parseInt("256" + mId + "3"), true);
					}
					catch(Exception e)
					{
						Logger.e("Could not set alarm for pollution" +e.toString());
					}
				}
					
					
				//SET ALARM FOR CMT_SETTINGS_TIREs_CHANGE
				if ( values.get(CMTDatabaseOpenHelper.TIRES_CHANGE) != null )
				{
					dbHelper.insertValue(CMTDatabaseOpenHelper.TIRES_CHANGE, values.get(CMTDatabaseOpenHelper.TIRES_CHANGE));
					try
					{
						// Tire change is a plain km count.
						long kms_for_tire = Long.parseLong(values.get(CMTDatabaseOpenHelper.TIRES_CHANGE));
						Logger.d("Kms for tyre change= " + kms_for_tire);
						Intent intent = new Intent(getApplicationContext(), CMTReminderActivity.class);
						intent.putExtra("name", CMTDatabaseOpenHelper.TIRES_CHANGE);
						intent.putExtra("car_id", mId);
						// The km-per-month quotient is cut to whole months before multiplying:
						// 40000 km at 1500 km a month is 26.67, so 26 months, 780 days.
						int days_for_tire_change = (int) ( (long)( kms_for_tire / avg_monthly_run ) * 30 );
						Logger.d("Days for tyre change =" + days_for_tire_change);
						CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, days_for_tire_change, intent, Integer.parseInt("256" + mId + "5"), true);
					}
					catch(Exception e)
					{
						Logger.e("Could not set alarm for pollution" +e.toString());
					}
				}
				
				//SET ALARM FOR CMT_SETTINGS_WHEEL_ALIGNMENT
				if ( values.get(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT) != null )
				{
					dbHelper.insertValue(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT, values.get(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT));
					try
					{
						long kms_for_wheel_alignment = Long.parseLong(values.get(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT));
						Intent intent = new Intent(getApplicationContext(), CMTReminderActivity.class);
						intent.putExtra("name", CMTDatabaseOpenHelper.WHEEL_ALIGNMENT);
						intent.putExtra("car_id", mId);
						// Here the fraction of a month is kept: 3000 km at 1200 km a month is 2.5
						// months, 75 days.
						int days_for_wheel_alignment = (int) ( ( kms_for_wheel_alignment / avg_monthly_run ) * 30.0 );
						Logger.d("Wheel alignment in... " + days_for_wheel_alignment + " days");
						CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, days_for_wheel_alignment, intent, Integer.parseInt("256" + mId + "4"), true);
					}
					catch(Exception e)
					{
						Logger.e("Could not set alarm for pollution" +e.toString());
					}
				}
				
					
				
			}
		
					
			// True means only that the two base values and every storage call went through;
			// reminders that failed inside their own catch still leave this true.
			Logger.d("Successfully inserted values");
			success = true;
		}
		catch(Exception e)
		{
			Logger.e(e.toString());
			success = false;
		}
		
		
		return success;
	}
	
	/**
	 * Order is 1, 2, 6, 8, 7, 3, 5, 4. A monthly run or odometer is parsed as on insert and cut to
	 * whole km; a missing key makes the parse throw, so nothing after that key is written. There is
	 * no nonzero guard here.
	 */
	private boolean updateData()
	{
		boolean success = false;
		try
		{
			
			// Created inside the try, unlike insertData, so a constructor failure here returns
			// false.
			CMTDatabaseOpenHelper helper = new CMTDatabaseOpenHelper(getApplicationContext(), mId);
			
			helper.updateValue(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN, values.get(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN));
			// Every alarm calculation after this point uses long arithmetic.
			long avg_montly_run_update = (long) Double.parseDouble(values.get(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN));
			helper.updateValue(CMTDatabaseOpenHelper.ODOMETER, values.get(CMTDatabaseOpenHelper.ODOMETER));
			long old_odometer_update = (long) Double.parseDouble(values.get(CMTDatabaseOpenHelper.ODOMETER));
			
			// Each setting is written before its alarm is redone. An exception escaping
			// updateIndividualAlarm, such as from malformed service JSON, stops the sequence, so
			// the settings after it are neither written nor rescheduled.
			helper.updateValue(CMTDatabaseOpenHelper.CHEC_TYRE_AIR, values.get(CMTDatabaseOpenHelper.CHEC_TYRE_AIR));
			updateIndividualAlarm(avg_montly_run_update, old_odometer_update, 6, values.get(CMTDatabaseOpenHelper.CHEC_TYRE_AIR));
			helper.updateValue(CMTDatabaseOpenHelper.INSURANCE_RENEWAL, values.get(CMTDatabaseOpenHelper.INSURANCE_RENEWAL));
			updateIndividualAlarm(avg_montly_run_update, old_odometer_update, 8, values.get(CMTDatabaseOpenHelper.INSURANCE_RENEWAL));
			helper.updateValue(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL, values.get(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL));
			updateIndividualAlarm(avg_montly_run_update, old_odometer_update, 7, values.get(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL));
			helper.updateValue(CMTDatabaseOpenHelper.SERVICE, values.get(CMTDatabaseOpenHelper.SERVICE));
			updateIndividualAlarm(avg_montly_run_update, old_odometer_update, 3, values.get(CMTDatabaseOpenHelper.SERVICE));
			helper.updateValue(CMTDatabaseOpenHelper.TIRES_CHANGE, values.get(CMTDatabaseOpenHelper.TIRES_CHANGE));
			updateIndividualAlarm(avg_montly_run_update, old_odometer_update, 5, values.get(CMTDatabaseOpenHelper.TIRES_CHANGE));
			helper.updateValue(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT, values.get(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT));
			updateIndividualAlarm(avg_montly_run_update, old_odometer_update, 4, values.get(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT));
			
			Logger.d("Successfully updated values");
			success = true;
		}
		catch(Exception e)
		{
			Logger.e(e.toString());
			success = false;
		}
		
		return success;
	}

	/**
	 * Recomputes one reminder from the setting text and the truncated run. The case is chosen by
	 * the same digit that ends the alarm request id. On success each case schedules; in its catch
	 * it calls setAlarm again with false for the same request id and whatever day count had been
	 * reached. An unknown code does nothing. Exceptions reach updateData only from steps outside
	 * those try blocks, such as the service JSON parse or a request-id parse repeated inside a
	 * catch.
	 */
	private void updateIndividualAlarm(long avg_montly_run, long old_odometer, int update_type, String cmt_settings_value) throws Exception
	{
		Logger.d("Updating alarmm");
		switch(update_type)
		{
		    case 3:
		    	
		    	Logger.d("SERVICE UPDATING");
		    	
		    	    // Stays 0 when the failure comes before a day count is reached, and that 0
		    	    // goes to the removal call.
		    	    long days_for_next_service = 0;
		    	   	// Built before the try, so malformed JSON throws out of this method instead of
		    	   	// removing the alarm.
		    	   	JSONObject jobj = new JSONObject(cmt_settings_value);
		    	   	try
		    	   	{
						long last_service_date = Long.parseLong(jobj.optString("last"));
						Logger.d("Last service date= " + last_service_date);
						
						long kms_for_next_service = Long.parseLong(jobj.optString("kms"));
						Logger.d("Kms for next service= " + kms_for_next_service);
						
						long months_for_next_service = Long.parseLong(jobj.optString("months"));
						Logger.d("months for next service=" + months_for_next_service);
						
						long expected_kms_in_given_months = months_for_next_service * avg_montly_run;
						Logger.d("Kms expected in " + months_for_next_service + " months = " + expected_kms_in_given_months);
						
						//compare kms now and months and setup alarm according to whichever is shorter
						if ( expected_kms_in_given_months > kms_for_next_service )
						{
							Logger.d("Set alarm according to kms...");
							// Same choice as on insert, but in long arithmetic: a 1500 km month
							// gives 50 km a day, while a run below 30 gives 0, which throws in the
							// division and removes the alarm.
							long avg_daily_run = avg_montly_run / 30;
							days_for_next_service = kms_for_next_service / avg_daily_run;
							
						}
						else
						{
							Logger.d("Set alarm according to months");
							days_for_next_service = months_for_next_service * 30;
						}
						Logger.d("Service to be done after " + days_for_next_service + " days");
					
					
						Intent intent = new Intent(getApplicationContext(), CMTReminderActivity.class);
						intent.putExtra("name", CMTDatabaseOpenHelper.SERVICE);
						intent.putExtra("car_id", mId);
						CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)days_for_next_service, intent, Integer.parseInt("256" + mId + "3"), true);
		    		}
		    		catch(Exception e)
		    		{
		    			Logger.e("Could not update service...removing the alarm");
		    			Intent intent = new Intent(getApplicationContext(), CMTReminderActivity.class);
						intent.putExtra("name", CMTDatabaseOpenHelper.SERVICE);
						intent.putExtra("car_id", mId);
						CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)days_for_next_service, intent, Integer.parseInt("256" + mId + "3"), false);
		    		}
		    	
		    	break;
		    case 4:
		    	Logger.d("WHEEL_ALIGNMENT UPDATING");
		    	// -1 is what the removal call receives if no day count was reached.
		    	int days_for_wheel_alignment = -1;
		    	Intent intent_wheel_alignment = new Intent(getApplicationContext(), CMTReminderActivity.class);
		    	intent_wheel_alignment.putExtra("name", CMTDatabaseOpenHelper.WHEEL_ALIGNMENT);
		    	intent_wheel_alignment.putExtra("car_id", mId);
				// Same text as "256" + mId + "4". It is parsed only inside the try and the catch,
				// so a car id too long for an int makes the catch throw as well.
				StringBuilder id_wheel_alignment = new StringBuilder().append(256).append(mId).append("4");
		    	try
		    	{
		    		// The fraction of a month is kept, as in insertData: 5000 km at 1500 km/month
		    		// gives 100 days. A zero monthly run throws and removes the alarm.
		    		days_for_wheel_alignment = (int) ( Long.parseLong(cmt_settings_value) * 30 / avg_montly_run );
			    	Logger.d("Wheel alignment in... " + days_for_wheel_alignment + " days");
			    	CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, days_for_wheel_alignment, intent_wheel_alignment, Integer.parseInt(id_wheel_alignment.toString()), true);
		    	}
		    	catch(Exception e)
		    	{
		    		Logger.e("Could not update wheel alignment...removing the alarm");
		    		CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, days_for_wheel_alignment, intent_wheel_alignment, Integer.parseInt(id_wheel_alignment.toString()), false);
		    	}
		    	break;
		    case 5:
		    	Logger.d("TIRES_CHANGE UPDATING");
		    	long days = -1;
		    	Intent intent = new Intent(getApplicationContext(), CMTReminderActivity.class);
				intent.putExtra("name", String.valueOf(update_type));
				intent.putExtra("car_id", mId);
				StringBuilder id = new StringBuilder().append(256).append(mId).append(update_type);
		    	try
		    	{
		    		long kms = Long.parseLong(cmt_settings_value);
			    	Logger.d("Kms for tyre change= " + kms);
			    	// Long division truncates to whole months, as on insert: 10000 km at 3000 a
			    	// month is 3, giving 90 days; a zero run throws and removes the alarm.
			    	days = ( kms / avg_montly_run ) * 30;
			    	Logger.d("Days for tyre change =" + days);
			    	CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)days, intent, Integer.parseInt(id.toString()), true);
		    	}
		    	catch(Exception e)
		    	{
		    		Logger.e("Could not update tire change...removing the alarm");
		    		CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)days, intent, Integer.parseInt(id.toString()), false);
		    	}
		    	break;
		    	
		    case 6:
		    	Intent intentCTA = new Intent(getApplicationContext(), CMTReminderActivity.class);
		    	intentCTA.putExtra("name", CMTDatabaseOpenHelper.CHEC_TYRE_AIR);
				intentCTA.putExtra("car_id", mId);
				StringBuilder idStr = new StringBuilder().append(256).append(mId).append(update_type);
				// With both at -1, a failure before either parse passes 0 days to the removal
				// call. If only "last_check" fails, it passes the interval plus 1.
				int no_of_days = -1;
				long days_since_last_air_check = -1;
				try
				{
					Logger.d("CHEC_TYRE_AIR UPDATING");
					JSONObject temp_json = new JSONObject(cmt_settings_value);
					no_of_days = Integer.parseInt(temp_json.optString("days"));
		
					Logger.d("days= " + no_of_days);
					
					long last_air_check = Long.parseLong(temp_json.optString("last_check"));
					
					Logger.d("last check=" + last_air_check);
					
					days_since_last_air_check = (System.currentTimeMillis() - last_air_check) / 86400000L;
					
					Logger.d("no of days since last check= " + days_since_last_air_check);
					
					Logger.d("check tyre air: last air check was " + days_since_last_air_check + " days before...");
					
					CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)(no_of_days - days_since_last_air_check), intentCTA, Integer.parseInt(idStr.toString()), true);
					
				}
				catch(Exception e)
				{
					Logger.e("Could not update tyre air...removing the alarm");
					CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)(no_of_days - days_since_last_air_check), intentCTA, Integer.parseInt(idStr.toString()), false);
				}
		    	break;
		    case 7:
		    	long days_to_go_for_renewal = -1;
		    	Intent intent3 = new Intent(getApplicationContext(), CMTReminderActivity.class);
				intent3.putExtra("name", String.valueOf(update_type));
				intent3.putExtra("car_id", mId);
				StringBuilder id2 = new StringBuilder().append(256).append(mId).append(update_type);
				try
				{
					Logger.d("POLLUTION_CERTIFICATION_RENEWAL UPDATING");
					Logger.d("Working on pollution certification now");
					long last_pollution_renewal_date = Long.parseLong(cmt_settings_value);
					long days_since_last_pc_renewal =  (System.currentTimeMillis() - last_pollution_renewal_date)/ 86400000L;
					// Same 90-day cycle as on insert, clamped to at least 1 day.
					days_to_go_for_renewal = 90L - days_since_last_pc_renewal;
					
					if ( days_to_go_for_renewal <= 0 )
					{
						days_to_go_for_renewal = 1;
					}
					Logger.d("days to go for next =" + days_to_go_for_renewal);
				
					
					CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)days_to_go_for_renewal, intent3, Integer.parseInt(id2.toString()), true);
				}
				catch(Exception e)
				{
					Logger.e("Could not update pollution...removing the alarm");
					CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int)days_to_go_for_renewal, intent3, Integer.parseInt(id2.toString()), false);
				}
		    	
		    	break;
		    	
		    case 8:
		    	Log.e(TAG, "Insurance  UPDATING");
		    	long milliseconds_in_a_year = 365L * 24 * 60 * 60 * 1000;
		    	int days_left = -1;
		    	Intent intent4 = new Intent(getApplicationContext(), CMTReminderActivity.class);
		    	intent4.putExtra("name", String.valueOf(update_type));
		    	intent4.putExtra("car_id", mId);
				StringBuilder id4 = new StringBuilder().append(256).append(mId).append(update_type);
				try
				{
					long last_insurace = Long.parseLong(cmt_settings_value);
					Log.d(TAG, "UPDATING: last insurace= " + last_insurace);
					
					long millis_left = last_insurace + milliseconds_in_a_year - System.currentTimeMillis();
					// Same calculation as on insert: a day count rounded to the nearest day,
					// negative after expiry.
					days_left = (int) Math.round( millis_left / (double) (1000 * 60 * 60 * 24));
					Logger.d("millis left= " + millis_left);
					Logger.e("days left=" + days_left);
					CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, days_left, intent4, Integer.parseInt(id4.toString()), true);
				}
				catch(Exception e)
				{
					Log.e(TAG, "Could not update insurance...removing the alarm");
					CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, days_left, intent4, Integer.parseInt(id4.toString()), false);
				}
		    	
		    	break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Finishes whatever request code or result comes back, so returning from the car list also
		// closes this screen.
		finish();
	}
}
