/*
 * Guides the user through a cascade of choices (manufacturer, car, model, city) before submitting
 * a search. Each button click starts a DownloadThread that fetches the options for its level from
 * the picks already made; the thread's handler opens SelectionListActivityBacku with the level as
 * request code, and onActivityResult stores the pick, opens the next button and resets those
 * below. Buttons preset from the launching Intent are kept in permanentlyDisabled and locked again
 * after every enable or disable. The last submitted city is saved in preferences and reused, with
 * locationCache checking that a newly chosen model still offers it.
 */
package com.priraro.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.Vector;

public class SelectActivity extends CarExpertsActivity
{
	Button brand, car, model, location, submit;
	ImageButton facebook, twitter;
	/**
	 * The Name fields hold the confirmed picks sent on submit; null means nothing is chosen at
	 * that level, which the click listeners use to decide whether to reset the lower buttons.
	 */
	String brandName, carName, modelName=null, locationName, locationFromSP;
	/**
	 * Buttons fixed by values from the launching Intent; handlePermanenetlyDisabled turns them off
	 * again after any enable or disable so they stay locked.
	 */
	Vector<View> permanentlyDisabled;
	ProgressDialog dialog;
	
	/**
	 * Written by DownloadThread and read by loadSelectionScreen only after that thread's message
	 * arrives.
	 */
	String[] items;
	Thread downloader;
	
	/**
	 * These level codes are at once the Handler message codes, the request codes for the list
	 * screen and the cases in onActivityResult, so all three must keep the same values; -1 is kept
	 * for a failed fetch.
	 */
	final int BRAND = 0, CAR= 1, MODEL=2, LOCATION=3;
	boolean locationSelectedManually = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.select);
		
		// Setting up the menu handler for menu
		myMenu = new MenuHandler(this,getLayoutInflater());
		mMenu =  myMenu.getCustomMenu();
		
		/* The Analytics. */
		tracker.trackPageView("/selection");
		
		Logger.d("class name vvalue=" + this.getClass().getName());
		Logger.d("class simple name value=" + this.getClass().getSimpleName());
		Logger.d("class canonical name value=" + this.getClass().getCanonicalName());

		if(!Helper.isDataConnectionAvailable(this)){
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.data_connection_needed), Toast.LENGTH_LONG).show();
			// finish() only schedules closing; onCreate keeps running, so setUp and the rest still
			// execute.
			finish();
		}
		setUp();
		// setting up the header footer 
		setUpHeaderFooter();
		
		// setting up the title for the activtiy
		setTitle("Search Cars");
		setHomeVisibile(false);
		
		// handleIntent has to follow setUp, since it writes to the buttons and to the
		// permanentlyDisabled vector that setUp creates.
		handleIntent();
	}
	
	private void handleIntent() 
	{
		Bundle data = getIntent().getExtras();
		
		if(data != null)
		{
			// Each preset level locks its own button and opens the next one; for example, extras
			// with brand and car lock both and leave model as the first open choice.
			if(data.getString("brand") != null)
			{
				brand.setText(data.getString("brand"));
				brandName = data.getString("brand");
				brand.setEnabled(false);
				car.setEnabled(true);
				permanentlyDisabled.add(brand);
			}
			
			if(data.getString("car") != null)
			{
				car.setText(data.getString("car"));
				carName = data.getString("car");
				car.setEnabled(false);
				model.setEnabled(true);
				permanentlyDisabled.add(car);
			}
			
			if(data.getString("model") != null)
			{
				model.setText(data.getString("model"));
				modelName = data.getString("model");
				model.setEnabled(false);
				location.setEnabled(true);
				permanentlyDisabled.add(model);
			}
			
			// A preset location is only displayed; locationName is not set from it and the button
			// is not locked.
			if(data.getString("location") != null)
			{
				location.setText(data.getString("location"));
			}	
		}
	}
	
	private void setUp()
	{
		/* Setting up the views */
		brand = (Button) findViewById(R.id.brand_id);
		car = (Button) findViewById(R.id.car_id);
		model = (Button) findViewById(R.id.model_id);
		location = (Button) findViewById(R.id.location_id);
		submit = (Button) findViewById(R.id.submit);
		 
	
		/* Seting up the social networking buttons */
		facebook = (ImageButton) findViewById(R.id.facebook);
		twitter = (ImageButton) findViewById(R.id.twitter);
		twitter.setOnClickListener(new TwitterDefaultOnClickListener(this));
		
		
		/* Setting up the click listeners */
		brand.setOnClickListener(new BrandOnClickListener());
		car.setOnClickListener(new CarOnClickListener());
		model.setOnClickListener(new ModelOnClickListener());
		location.setOnClickListener(new LocationOnClickListener());
		
		// submitting and loading up data
		submit.setOnClickListener(new SubmitOnClickListener());
		
		 
		 // if location was selected in last compare, use that one
		if(getPreferences(MODE_PRIVATE).getString("location", null) != null)
		{
			location.setText(getPreferences(MODE_PRIVATE).getString("location", null));
		}
		
		permanentlyDisabled = new Vector<View>();
		
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage("Loading...");
		// Cancelling the loading dialog interrupts the running download, so its result is dropped
		// instead of opening a list.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			public void onCancel(DialogInterface arg0) 
			{
				if(downloader!=null && downloader.isAlive())
					downloader.interrupt();
			}
			
		});
		
		dialog.setMessage("Fetching data...");
		// At this point locationFromSP is still null, so the location button's reset text is
		// "Select City"; the saved city is written over it just below.
		disable(car, model, location,  submit);	
		facebook.setOnClickListener(new FshareOnClickListener(getApplicationContext()));
		
		// The city saved by the submit button is both shown and used as the starting locationName,
		// so submit can send it without a new location pick.
		locationFromSP = getPreferences(MODE_PRIVATE).getString("city", null);
		if(locationFromSP!=null)
		{
			location.setText(locationFromSP);
			locationName = locationFromSP;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		// A null data means the list screen closed without returning a pick, so every choice stays
		// as it was.
		if(data != null)
		{
			Logger.e("request Code received in result: " + requestCode);
			switch(requestCode)
			{

				case BRAND:
						brand.setText(data.getStringExtra("selection"));
						brandName = data.getStringExtra("selection");
						// enable(brand) reopens brand and car and clears carName and modelName, so
						// a new manufacturer forces the lower levels to be picked again.
						enable(brand);
						car.setText(getDefaultString(car));
						disable(model, location, submit);
						break;
					
				case CAR:
						car.setText(data.getStringExtra("selection"));
						carName = data.getStringExtra("selection");
						enable(car);
						model.setText(getDefaultString(model));
						disable(location,submit);
						break;
				
				case MODEL:
						model.setText(data.getStringExtra("selection"));
						modelName = data.getStringExtra("selection");
						enable(model);
						location.setText(getDefaultString(location));

						// With no saved city, submit stays off until a city is picked. With one,
						// locationCache checks it against this model's cities while
						// enable(location) turns submit on; a miss later turns it off again.
						if(locationFromSP==null)
							disable(submit);
						else
						{
							new Thread(locationCache).start();
							dialog.show();
							enable(location);
						}
						break;
				
				case LOCATION:
						location.setText(data.getStringExtra("selection"));
						locationName = data.getStringExtra("selection");
						enable(location);
						locationSelectedManually = true;
						break;
						
				default:
						break;
			}
		}	
	}
	
	private void disable(Button... views)
	{
		for(Button view: views)
		{
			view.setEnabled(false);
			view.setText(getDefaultString(view));
		}
		handlePermanenetlyDisabled();
	}
	
	
	private void handlePermanenetlyDisabled()
	{
		if(permanentlyDisabled != null)
		{
			for(View disabled: permanentlyDisabled)
			{
				if(disabled != null)
					disabled.setEnabled(false);
			}
		}
	}
	
	/**
	 * The location prompt falls back to the saved city, so resetting the location button keeps
	 * showing that city; a button id not listed gives null.
	 */
	private String getDefaultString(Button button)
	{
		switch(button.getId())
		{
			case R.id.brand_id:
				return "Select Car Manufacturer"; 
				
			case R.id.car_id:
				return "Select Car";
				
			case R.id.model_id:
				return "Select Model";
				
			case R.id.location_id:
				return (locationFromSP!=null)?locationFromSP:"Select City";
				
			case R.id.submit:
				return "Submit"; 
				
		}
		return null;
	}
	
	/**
	 * Enabling a level opens it and every level above it, and forgets the picks below; for
	 * example, a new car pick clears modelName and resets locationName to the saved city. The
	 * location case only turns on submit.
	 */
	private void enable(Button button)
	{
		switch(button.getId())
		{
			case R.id.brand_id:
				brand.setEnabled(true);
				car.setEnabled(true);
				modelName= carName = null;
				locationName = locationFromSP;
				break;
				
			case R.id.car_id:
				brand.setEnabled(true);
				car.setEnabled(true);
				model.setEnabled(true);
				modelName = null;
				locationName = locationFromSP;
				break;
				
			case R.id.model_id:
				brand.setEnabled(true);
				car.setEnabled(true);
				model.setEnabled(true);
				location.setEnabled(true);
				locationName = locationFromSP;
				break;
				
			case R.id.location_id:
				submit.setEnabled(true);
				break;
		}
		
		handlePermanenetlyDisabled();
	}
	
	private Handler loadSelectionScreen = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Logger.e("Startting activity with request code: " + msg.what);
			try{
				// Any exception from dismissing is ignored so the result is still handled.
				dialog.dismiss();
			}catch (Exception e) {
			}
			// -1 means the fetch reported no options; otherwise msg.what is the level, reused as
			// the request code so onActivityResult knows which button to fill.
			if(msg.what == -1)
			{
				Toast.makeText(getApplicationContext(), "Could not fetch data. " +
							"The internet connection may be intermittent. Please try again", 
							Toast.LENGTH_LONG).show();
			}else {
				
				Intent i = new Intent(getApplicationContext(), SelectionListActivityBacku.class);
				i.putExtra("items", items);
				startActivityForResult(i, msg.what);
			}
		}
	};
	
	private class DownloadThread extends Thread
	{
		String brand,car,model,location;
		
		public DownloadThread(String brand, String car, String model, String location) 
		{
			this.brand = brand;
			this.car = car;
			this.model = model;
			this.location = location;
		}
		
		@Override
		public void run()
		{
			super.run();
			
			// items is shared with the UI thread. The handler reads it only after this thread
			// posts its message; a fetch that was interrupted (cancelled or replaced) leaves both.
			String[] fetched = Helper.getArrayFromJson(Helper.getUrlForSelectionScreen(brand,car,model,location));
			if(isInterrupted())
				return;
			items = fetched;
			
			// The first empty argument decides which level the list is for; for example,
			// ModelOnClickListener passes brand and car with model and location empty, which gives
			// MODEL.
			if(items[0].equals("No Options Available"))
			{
				loadSelectionScreen.sendEmptyMessage(-1);
			}
			else if(brand.equals(""))
				loadSelectionScreen.sendEmptyMessage(BRAND);
			
			else if(car.equals(""))
				loadSelectionScreen.sendEmptyMessage(CAR);
			
			else if(model.equals(""))
				loadSelectionScreen.sendEmptyMessage(MODEL);
			
			else if(location.equals(""))
				loadSelectionScreen.sendEmptyMessage(LOCATION);
		}
	}
	
	/*
	 *  click listeners
	 */
	private class BrandOnClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			// Interrupting the previous download keeps an older, slower fetch from filling items
			// for the new request.
			if(downloader!=null && downloader.isAlive())
				downloader.interrupt();
			downloader = new DownloadThread("","","","");
			downloader.start();
			dialog.show();
			// Lower levels are reset only while no brand is confirmed; reopening the list after a
			// pick keeps them until a new result arrives.
			if(brandName == null)
				disable(car, model, location, submit);
		}
	}
	
	private class CarOnClickListener implements View.OnClickListener
	{
		 public void onClick(View v) 
		 {
			if(downloader!=null && downloader.isAlive())
				downloader.interrupt();
			downloader = new DownloadThread(brandName,"","","");
			downloader.start();
			dialog.show();
			if(carName == null)
				disable(model,location, submit);
		}
	}
	
	private class ModelOnClickListener implements View.OnClickListener
	{
		 public void onClick(View v)
		{
			if(downloader!=null && downloader.isAlive())
				downloader.interrupt();
			downloader = new DownloadThread(brandName,carName,"","");
			downloader.start();
			dialog.show();
			if(modelName == null)
				disable(location,submit);
		}
	}
	
	private class LocationOnClickListener implements View.OnClickListener
	{
		 public void onClick(View v) 
		 {
			if(downloader!=null && downloader.isAlive())
				downloader.interrupt();
			downloader = new DownloadThread(brandName,carName,modelName,"");
			downloader.start();
			dialog.show();
			if(locationName == null)
				disable(submit);
		}
	}
		
	private class SubmitOnClickListener implements View.OnClickListener
	{
		public void onClick(View arg0)
		{
			Intent next = new Intent(getApplicationContext(),ResultControllerActivity.class);
			next.putExtra("brand",brandName );
			next.putExtra("car",carName );
			next.putExtra("model",modelName );
			next.putExtra("location",locationName );
			// The chosen city is saved under "city" so that setUp restores it next time; commit
			// writes it before the next screen starts.
			SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
			ed.putString("city", locationName);
			ed.commit();
			startActivity(next);
		}
	}
	
	// caching the result for the location when the user selects a different model
	Runnable locationCache=new Runnable()
	{
		public void run() 
		{
			// Runs on its own thread, started from the MODEL result, and fetches the cities
			// offered for the newly chosen model.
			String[] locations = Helper.getArrayFromJson(Helper.getUrlForSelectionScreen(brandName, carName, modelName, 
					""));

			Log.i("SelectionActivity" , "locationFromSP= "+locationFromSP);
			
			for(String location : locations)
			{
				// On a match, message 0 only closes the dialog and the saved city stays selected;
				// with no match, -1 clears locationName, turns submit off and restores the prompt.
				if(location.equals(locationFromSP))
				{
					Log.i("SelectionActivity" , "Found location as ="+location);
					Log.i("SelectionActivity" , "locatioCache: Sending 0 to the handler");
					locationCacheHandler.sendEmptyMessage(0);
					return;
				}
			}
			Log.i("SelectionActivity" , "locatioCache: Sending -1 to the handler");
			locationCacheHandler.sendEmptyMessage(-1);
		}
	};
	
	private Handler locationCacheHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try{
				dialog.dismiss();
			}catch (Exception e) {
			}
			switch(msg.what)
			{
				case -1:
					locationName =  null;
					submit.setEnabled(false);
					location.setText("Select City");
					break;
			}
		}
	};
}
