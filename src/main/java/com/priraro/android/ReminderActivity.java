/*
 * Posts a reminder notification and shows no screen of its own: onCreate records a page view,
 * posts the notification and finishes at once. Both createNotification overloads build the same
 * kind of notification with vibration, sound and auto-cancel, and differ only in its text and in
 * which activity a tap opens. Both post under one fixed id, so a newer reminder replaces one still
 * showing.
 */
package com.priraro.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

public class ReminderActivity extends CarExpertsActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		/* The Analytics. */
		tracker.trackPageView("/reminder");
		
		createNotification();
		
		// Finishing right after posting keeps this activity from ever appearing; the notification
		// stays after the activity closes.
		finish();
	}
	public void createNotification()
	{
		Intent intent = new Intent(this,PreLauncherActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this,0,intent,0);
		
		Notification noti = new Notification(R.drawable.ic_launcher,"Auto Advisor",
				System.currentTimeMillis());
		
		noti.setLatestEventInfo(this,"Auto Advisor",
				"You have not visited the app for some time now. Visit now?",pIntent);
		
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		noti.defaults |= Notification.DEFAULT_SOUND;
		// FLAG_AUTO_CANCEL removes the notification as soon as the user taps it.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NotificationManager notiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notiManager.notify(98911,noti);
	}
	
	public void createNotification(String title, String desc)
	{
		Intent intent = new Intent(this,LauncherActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this,0,intent,0);
		
		Notification noti = new Notification(R.drawable.ic_launcher,"Auto Advisor",
				System.currentTimeMillis());
		
		noti.setLatestEventInfo(this,title,desc,pIntent);
		
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		noti.defaults |= Notification.DEFAULT_SOUND;
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NotificationManager notiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notiManager.notify(98911,noti);
	}
}
