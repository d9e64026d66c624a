/*
 * Opens CarResultActivity with a fixed request URL, then fetches the content of this activity's
 * own "url" extra on a background thread into the content field. When the fetch returns, the
 * thread sends an empty message to a Handler whose handleMessage does nothing. Back press
 * interrupts a still-running fetch before the usual back handling.
 */
package com.priraro.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class CarResultLauncherActivity extends CarExpertsActivity
{
	String content;
	
	Thread thread;
	
	Bundle extras;
	
	Runnable downloadingThread = new Runnable() 
	{
		
		@Override
		public void run() 
		{
			content = Helper.getContent(extras.getString("url"));
			
			handle.sendEmptyMessage(0);
			
		}
	};

	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setTitle("Auto Advisor");
		
		setUpHeaderFooter();
		
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		
		tracker.trackPageView("/car_result_launcher");
		
		Intent intent = new Intent(getApplicationContext(), CarResultActivity.class);
		intent.putExtra("url", "http://service.example/v2/getdetails.php?brand=Bugatti&car=Veyron&model=16.4&location=New+Delhi&key=YOUR_API_KEY");
		startActivity(intent);
		
		// Must be set before the thread starts because run reads it; without extras it is null and
		// the fetch fails on the background thread.
		extras = getIntent().getExtras();
		thread = new Thread(downloadingThread);
		thread.start();
	}
	
	@Override
	public void onBackPressed() 
	{
		if ( thread.isAlive() )
		{
			thread.interrupt();
		}
		
		super.onBackPressed();
	}
}
