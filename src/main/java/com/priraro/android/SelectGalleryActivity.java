/*
 * Walks the user through choosing a manufacturer and then a car, then opens the gallery for that
 * pair. Each selector click starts a DownloadThread. The thread fetches the option list for the
 * levels chosen so far, stores it in the shared items field and posts a request code to the
 * loadSelectionScreen handler. The handler dismisses the progress dialog and opens the list screen
 * for a result with that code. onActivityResult records the pick, and enable and disable reset the
 * later levels so that changing an earlier choice clears what depended on it. Starting a new
 * fetch, or cancelling the dialog, interrupts the previous thread, which then drops its result.
 */
package com.priraro.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class SelectGalleryActivity extends CarExpertsActivity {

	/**
	 * These are request codes for the list screen. DownloadThread sends them as handler message
	 * codes and onActivityResult switches on them, so the four values must stay distinct and must
	 * differ from -1, which signals a failed connection check.
	 */
	final int BRAND = 0;
	final int CAR = 1;
	final int MODEL = 2;
	final int LOCATION = 3;
	ImageButton facebook;
	ImageButton twitter;
	Button brand;
	Button car;
	Button model;
	Button location;
	Button submit;
	
	/**
	 * Holds the option list from the latest completed fetch. It is written on the download thread
	 * and read by the handler when it builds the list screen's intent.
	 */
	String[] items;
	String brandName;
	String carName;
	String modelName;
	String locationName;
	ProgressDialog dialog;
	
	/**
	 * Holds the current fetch thread, which is replaced on every selector click. The dialog's
	 * cancel listener reads it to interrupt that thread.
	 */
	Thread downloader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.select);

		tracker.trackPageView("/select_gallery");

		// finish() only schedules the activity to close, so the setup below still runs in this
		// case.
		if (!Helper.isDataConnectionAvailable(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_connection_needed), Toast.LENGTH_LONG).show();
			finish();
		}
		
		setUp();
		this.setTitle("Car Gallery");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		setHomeVisibile(false);
	}
	
	
	
	private void setUp() 
	{		
		brand = (Button) findViewById(R.id.brand_id);
		car = (Button) findViewById(R.id.car_id);		
		model = (Button) findViewById(R.id.model_id);		
		location = (Button) findViewById(R.id.location_id);
		submit = (Button) findViewById(R.id.submit);
		
		brand.setOnClickListener(new BrandOnClickListener());
		car.setOnClickListener(new CarOnClickListener());	
		submit.setOnClickListener(new SubmitOnClickListener());
		
		model.setVisibility(View.GONE);
		location.setVisibility(View.GONE);

		twitter = (ImageButton) findViewById(R.id.twitter);
		twitter.setOnClickListener(new TwitterDefaultOnClickListener(this));
		
		facebook = (ImageButton) findViewById(R.id.facebook);
		facebook.setOnClickListener(new FshareOnClickListener(this));

		
		
		// Each selector click shows this dialog and the handler dismisses it. Cancelling it
		// interrupts the running fetch, so that fetch's result is discarded.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			public void onCancel(DialogInterface dialog) {

				if(downloader != null && downloader.isAlive())
					downloader.interrupt();
			}
		});
		// This replaces the message set above, so the dialog shows this second text.
		dialog.setMessage("Fetching data...");

		// Only the manufacturer button starts enabled. disable also resets each button's label to
		// its prompt.
		disable(car, model, location, submit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		
		
		// A null intent means the list screen closed without a pick, for example through the back
		// key, and every selection stays as it was.
		if(data != null)
		{
			Logger.e("request Code received in result: " + requestCode);

			// A selection equal to this placeholder text is ignored, so the current names and
			// labels are kept.
			if(data.getStringExtra("selection").equals("No Options Available")) {
				return;
			}
				
			
			switch (requestCode) {
			// For a new manufacturer, the car button returns to its prompt and submit is disabled.
			// enable(brand) also clears carName and the deeper names, so a stale car can't be
			// submitted with the new brand.
			case BRAND:

				brand.setText(data.getStringExtra("selection"));
				brandName = data.getStringExtra("selection");
				enable(brand);
				car.setText(getDefaultString(car));
				disable(submit);
				break;

			// enable(car) turns on submit once a car is picked.
			case CAR:

				car.setText(data.getStringExtra("selection"));
				carName = data.getStringExtra("selection");	
				enable(car);
				break;


			case MODEL:
				model.setText(data.getStringExtra("selection"));
				modelName = data.getStringExtra("selection");			
				enable(model);
				break;

			case LOCATION:

				location.setText(data.getStringExtra("selection"));
				locationName = data.getStringExtra("selection");
				enable(location);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Disables each given button and restores its prompt label. A button id that getDefaultString
	 * does not handle gets null text.
	 */
	private void disable(Button...views) {

		for (Button view : views) {
			view.setEnabled(false);
			view.setText(getDefaultString(view));
		}
	}

	/**
	 * The plain id and the populated id of a level map to the same prompt. Any other id returns
	 * null.
	 */
	private String getDefaultString(Button button) {
		String s = null;
		switch ( button.getId()) {

		case R.id.brand_id:
		case R.id.brand_populated_id:
			s = "Select Car Manufacturer";
			break;

		case R.id.car_id:
		case R.id.car_populated_id:
			s = "Select Car";
			break;

		case R.id.model_id:
		case R.id.model_populated_id:
			s = "Select Model";
			break;

		case R.id.location_id:
			s = "Select City";
			break;

		case R.id.submit:
			s = "Submit";
			break;

		default:
			break;
		}
		return s;
	}

	/**
	 * Enabling a level also clears the names of the levels below it. A brand pick resets car,
	 * model and location; a car pick resets model and location and enables submit. Other buttons
	 * change nothing.
	 */
	private void enable(Button button) {
		switch (button.getId()) {

		case R.id.brand_id:
			brand.setEnabled(true);		
			car.setEnabled(true);
			locationName = null;
			modelName = null;
			carName = null;
			break;

		case R.id.car_id:
			brand.setEnabled(true);
			car.setEnabled(true);
			submit.setEnabled(true);
			locationName = null;
			modelName = null;
			break;

		default:
			break;
		}
	}
	/**
	 * Fetches the manufacturer list. All four levels are passed empty, so the thread replies with
	 * BRAND. Until a manufacturer is picked, the later buttons stay reset.
	 */
	private class BrandOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			if(downloader != null && downloader.isAlive())
				downloader.interrupt();
			downloader = new DownloadThread("", "", "", "");
			downloader.start();
			
			dialog.show();
			if(brandName == null) 
				disable(car, model, location, submit);
		}
	}
	/**
	 * Passes the chosen brand and leaves the rest empty, so the fetch replies with CAR. If no car
	 * is set yet, the later levels and submit are reset.
	 */
	private class CarOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			if(downloader != null && downloader.isAlive())
				downloader.interrupt();
			downloader = new DownloadThread(brandName, "", "", "");
			downloader.start();
			dialog.show();
			if(carName == null) {
				disable(model, location, submit);
			}
		}
	}
	/**
	 * Works like the car listener one level deeper: brand and car are given and model and location
	 * are empty, which produces MODEL.
	 */
	private class ModelOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			if(downloader != null && downloader.isAlive())
				downloader.interrupt();
			
			downloader = new DownloadThread(brandName, carName, "", "");
			downloader.start();
			dialog.show();
			disable(location, submit);
		}
	}
	/**
	 * Brand, car and model are given and location is empty, which produces LOCATION.
	 */
	private class LocationOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			if(downloader != null && downloader.isAlive())
				downloader.interrupt();
			downloader = new DownloadThread(brandName, carName, modelName, "");
			downloader.start();
			dialog.show();
			disable(submit);
		}
	}
	/**
	 * Opens the gallery with only the brand and car names; model and location are not passed.
	 */
	private class SubmitOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			Intent i = new Intent(getApplicationContext(), GalleryControllerActivity.class);
			i.putExtra("brand", brandName);
			i.putExtra("car", carName);
			SelectGalleryActivity.this.startActivity(i);
		}
	}
	/**
	 * Fetches one level's options on a background thread. The first empty argument decides the
	 * reply code; for example, (brand, "", "", "") produces CAR. Every argument checked before the
	 * first empty one must be non-null, because equals is called on it.
	 */
	private class DownloadThread extends Thread {

		String brand;
		String car;
		String model;
		String location;

		public DownloadThread(String brandName, String carName, String modelName, String locationName) {

			brand = brandName;
			car = carName;
			model = modelName;
			location = locationName;
		}
		@Override
		public void run() {

			super.run();

			// The connection is checked again on this thread because it can drop after onCreate.
			// Sending -1 makes the handler show an error toast instead of a list.
			if(!Helper.isDataConnectionAvailable(getApplicationContext())) {

				loadSelectionScreen.sendEmptyMessage(-1);
			}
			else {

				// An interrupted (cancelled or replaced) fetch leaves items and sends nothing.
				String[] fetched = Helper.getArrayFromJson(Helper.getUrlForGalleryScreen(brand, car, model, location));
				if(isInterrupted())
					return;
				items = fetched;
				
				// the first empty level decides which list is shown next
				if(brand.equals("")) 
					loadSelectionScreen.sendEmptyMessage(BRAND);
				else if (car.equals(""))
					loadSelectionScreen.sendEmptyMessage(CAR);
				else if (model.equals(""))
					loadSelectionScreen.sendEmptyMessage(MODEL);
				else if (location.equals(""))
					loadSelectionScreen.sendEmptyMessage(LOCATION);
			}
		}
	}
	/**
	 * The handler is created on the main thread, so messages from DownloadThread are handled on
	 * the UI thread, where the dialog and activities can be used.
	 */
	private Handler loadSelectionScreen = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Logger.e("Startting activity with request code: " + msg.what);
			try {

				// Any exception from dismissing is swallowed, so the message is still handled.
				dialog.dismiss();
			} catch (Exception e) { }

			if(msg.what == -1) {

				Toast.makeText(getApplicationContext(), "Could not fetch data. The internet connection may be intermittent. Please try again", Toast.LENGTH_LONG).show();
			}
			else {

				Intent i = new Intent(getApplicationContext(), SelectionListActivityBacku.class);
				i.putExtra("items", items);
				// The message code becomes the request code, and onActivityResult uses it to
				// decide which level the returned selection fills.
				startActivityForResult(i, msg.what);
			}
		}
	};
}
