/*
 * Handles a maintenance reminder for one car, identified by the car_id, id and name extras.
 * Started with extras but without show_message, it posts a notification whose tap restarts this
 * activity with show_message set; started with it, it shows the car name as a toast and displays
 * the reminder text. The text comes from parsing name as an entry code and looking up the car
 * through CarDatabaseHelper. OK closes the screen, and Snooze picks a date and reschedules the
 * same reminder id that many days ahead through CarExpertsAlarmManager.
 */
package com.priraro.android;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class CMTReminderActivity extends CarExpertsActivity {
	private class OnButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cmt_reminder_ok:
				finish();
				break;
			case R.id.cmt_reminder_snooze:
				datePicker.show();
				break;

			default:
				break;
			}
			
		}
		
	}
	
	
	private class SnoozeDateSetListener implements DatePickerDialog.OnDateSetListener{

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			
			
			
			//We want to schedule notification in "DAYS"
			long delay;
			Calendar cal=Calendar.getInstance();
			cal.set(Calendar.YEAR, selectedYear);
			cal.set(Calendar.MONTH, selectedMonth);
			cal.set(Calendar.DATE, selectedDay);
			cal.getTimeInMillis();
			// Only the date fields were set, so the time of day is the current one; the count is
			// rounded to whole days, and a past date gives zero or a negative count.
			delay=Math.round((cal.getTimeInMillis()-System.currentTimeMillis())/(double)AlarmManager.INTERVAL_DAY);
			Logger.e("days= "+delay);
			
			//Snooze the current alarm

			Intent intent=new Intent(getApplicationContext(),CMTReminderActivity.class);
			intent.putExtra("car_id",mId);
			intent.putExtra("id",id);
			intent.putExtra("name",name);
			// delay goes in as whole days in the Calendar.DATE field; picking the day after today
			// gives 1. The reminder's own id is passed along with it.
			CarExpertsAlarmManager.setAlarm(getApplicationContext(), Calendar.DATE, (int) delay,intent,id,true);
			finish();
		}
	
	}
	/**
	 * mId is the car id and id the reminder id, which also serves as notification id and
	 * PendingIntent request code.
	 */
	int mId;
	int id;
	Bundle data;
	TextView message;
	String name;
	Button ok;
	Button snooze;
	boolean showMessage;
	Car car;
	Calendar calendar;
	int year,monthOfYear,dayOfMonth;
	DatePickerDialog datePicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			Logger.d("CMT Reminder Activity OnCreate");
		super.onCreate(savedInstanceState);
			setContentView(R.layout.cmt_reminder);
		tracker.trackPageView("/cmt_reminder");
			setTitle("Car Experts India");
			setUpHeaderFooter();
			myMenu=new MenuHandler(this, getLayoutInflater());;
			mMenu=myMenu.getCustomMenu();
			 
			// With no extras nothing is loaded, and the message view ends up with an empty string.
			data=getIntent().getExtras();
			if(data!=null)
			{
				mId=data.getInt("car_id");
				name=data.getString("name");
				id=data.getInt("id");
				Logger.e("CID= "+mId);
				Logger.e("name= "+name);
				Logger.e("id= "+id);
				getCar();
				showMessage=data.getBoolean("show_message");
			if(showMessage)
			{
				//Show Message
				showMessage();
			}
			else
			{
				//Create Notification
				createNotification();
				// finish only schedules the close; the rest of onCreate still runs and sets up the
				// views.
				finish();
			}
			}
			
			
			
			message=(TextView)findViewById(R.id.cmt_remnder_text);
			ok=(Button)findViewById(R.id.cmt_reminder_ok);
			snooze=(Button)findViewById(R.id.cmt_reminder_snooze);
			ok.setOnClickListener(new OnButtonClickListener());
			snooze.setOnClickListener(new OnButtonClickListener());
			
			
			//Initialise date dialog with current date
			calendar= Calendar.getInstance();
			year=calendar.get(Calendar.YEAR);
			monthOfYear=calendar.get(Calendar.MONTH);
			dayOfMonth=calendar.get(Calendar.DATE);
			datePicker=new DatePickerDialog(this, new SnoozeDateSetListener(),year, monthOfYear, dayOfMonth);

			message.setText(getMessage());
	}


	/**
	 * Calls getCar again and shows only the car name as a toast; the full text goes to the log
	 * here and to the message view from onCreate.
	 */
	private void showMessage() {
		
		getCar();
		if(car!=null)
		{
			Toast.makeText(getApplicationContext(), car.carName, Toast.LENGTH_LONG).show();
		}
		
		
		Logger.e(getMessage());
		
	}


	/**
	 * Posts an auto-cancelling notification with sound and vibration whose tap reopens this
	 * activity with show_message true and the same car_id, id and name.
	 */
	private void createNotification() {
			//Show the notification
			//Clicking this notification should start the same activity to show the message
			Intent intent=new Intent(this,CMTReminderActivity.class);
			intent.putExtra("show_message", true);
			intent.putExtra("car_id",mId);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			// The reminder id is the request code, so each reminder's notification keeps its own
			// extras.
			PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, 0);
			Notification noti = new Notification(R.drawable.ic_launcher, "Car Experts India", System.currentTimeMillis());
			noti.setLatestEventInfo(this, "Car Experts India",getMessage(), pIntent);
			noti.defaults|=Notification.DEFAULT_SOUND;
			noti.defaults|=Notification.DEFAULT_VIBRATE;
			noti.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Using id as the notification id makes a repeat of the same reminder replace its
			// earlier notification.
			notificationManager.notify(id, noti); 
				
	}


	/**
	 * Parses name as an int and maps codes 3 to 8 to a pending-task sentence; name "8" for a car
	 * named X gives "You have pending Insurance Renewal of X". Any other code, or a name that is
	 * not a number (feature stays -1), returns an empty string.
	 */
	private String getMessage() {
		
		StringBuffer message=new StringBuffer();
		int feature=-1;
		try {
			feature=Integer.parseInt(name);
		} catch (Exception e) {
			Logger.e(e.toString());
			Logger.e(e.getStackTrace().toString());
		}
		
		// The car may have been deleted since the reminder was set.
		String car=this.car!=null ? this.car.carName : "your car";
		switch (feature) {
		
		
		case 3:
		{
			message.append("You have pending Service of ").append(car);
			break;
		}
		case 4:
		{
			message.append("You have pending Car Wheel Alignment of ").append(car);
			break;
		}
		case 5:
		{
			message.append("You have pending Tyre Changes of ").append(car);
			break;
		}
		case 6:
		{
			message.append("You have pending Tyre Air Check of ").append(car);
			break;
		}
		case 7:
		{
			message.append("You have pending Pollution Certification Renewal of ").append(car);
			break;
		}
		case 8:
		{
			message.append("You have pending Insurance Renewal of ").append(car);
			break;
		}
		default:
			break;
		}
		
			
		return message.toString();
	}
/**
 * Posts a notification under the fixed id 98911 that opens EMICalculatorActivity, so each call
 * replaces the previous one.
 */
public void createNotification(String title,String desc)
	{
		Intent intent=new Intent(this,EMICalculatorActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification noti = new Notification(R.drawable.ic_launcher, "Car Experts India", System.currentTimeMillis());
		noti.setLatestEventInfo(this, title,desc, pIntent);
		noti.defaults|=Notification.DEFAULT_SOUND;
		noti.defaults|=Notification.DEFAULT_VIBRATE;
		noti.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(98911, noti); 
	
	}

	


	
	/**
	 * Compares each stored text id with mId. The last match wins, and with no match (or no car at
	 * all) the field keeps its earlier value.
	 */
	private Car getCar()
	{
		CarDatabaseHelper helper=new CarDatabaseHelper(this);
		Car[] cars=helper.getCars();
		if(cars==null)
			return car;
		for(Car temp:cars)
		{
			Logger.d("carname="+temp.carName+" id="+ temp.id);
			if(temp.id.equals(String.valueOf(mId)))
			{
				
				car=temp;
			}
		}
		return car;
	}	

}
