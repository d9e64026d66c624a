/*
 * Runs a two-car comparison picker in which each car is chosen in three steps (brand, then car,
 * then model), and a submit button opens the comparison once all six values are set. Each picker
 * button starts a background download for the next level. The download posts a request code to a
 * main-thread handler, which opens a list screen. The chosen value returns through
 * onActivityResult, which updates the button and name fields. The enable and disable helpers keep
 * later steps locked until earlier ones are chosen. Values preset by the launching intent stay
 * locked through every such change.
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

import java.util.Vector;

public class SelectCompareActivity extends CarExpertsActivity {

		Button brand,model,car,submit;
		Button brandNew,modelNew,carNew;
		/**
		 * The selected names for the first car; null means that step is not chosen yet. The enable
		 * method nulls the deeper levels whenever an earlier step changes.
		 */
		String brandName,modelName,carName,locationName;
		String brandNewName,modelNewName,carNewName;

		// Request codes for the first car's selection screens
		final int BRAND = 0;
		/**
		 * DownloadThread sends these as message codes, and the handler passes msg.what on as the
		 * request code that onActivityResult switches on.
		 */
		final int CAR = 1;
		final int MODEL = 2;
		final int LOCATION = 3;

		// Request codes for the second car's selection screens
		final int BRAND_NEW = 10;
		/**
		 * DownloadNewThread sends these. They never clash with the first car's 0 to 3 or with the
		 * failure code -1.
		 */
		final int CAR_NEW = 11;
		final int MODEL_NEW = 12;
		final int LOCATION_NEW = 13;

		/**
		 * Shown while a download runs. Cancelling it interrupts the current download thread.
		 */
		ProgressDialog dialog;
		/**
		 * The latest fetched options. A worker thread writes this array and the handler reads it
		 * on the main thread to pass to the list screen.
		 */
		String[] items;
		/**
		 * At most one download is meant to be current. Each click interrupts the previous thread
		 * before replacing it.
		 */
		Thread downloader;
		/**
		 * Buttons filled from the intent extras. They are forced back to disabled after every
		 * enable or disable call.
		 */
		Vector<View> permanentlyDisabled;
		ImageButton twitter,facebook;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			super.setContentView(R.layout.select_compare);
			tracker.trackPageView("/select_compare");			
			if(!Helper.isDataConnectionAvailable(this))
			{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.data_connection_needed), Toast.LENGTH_LONG).show();
				finish();
			}
			// Has to run before handleIntent, which uses the buttons and the permanentlyDisabled
			// vector that setUp creates.
			setUp();
			setTitle("Car Comparison");
			setUpHeaderFooter();
			myMenu = new MenuHandler(this,getLayoutInflater());
			mMenu = myMenu.getCustomMenu();
			setHomeVisibile(false);
			handleIntent();
		}

		/**
		 * Presets the first car from the brand, car and model extras when they are present. Each
		 * preset button is locked, and the next step is opened. For example, a brand extra alone
		 * sets brandName, locks brand and enables car.
		 */
		private void handleIntent() {
			Bundle data = getIntent().getExtras();
			if(data!=null){
				if(data.getString("brand")!=null){
					brand.setText(data.getString("brand"));
					brandName = data.getString("brand");
					brand.setEnabled(false);
					car.setEnabled(true);
					permanentlyDisabled.add(brand);
					Toast.makeText(getApplicationContext(), "Please select the other car", Toast.LENGTH_LONG).show();
				}
				
				if(data.getString("car")!=null){
					car.setText(data.getString("car"));
					carName = data.getString("car");
					car.setEnabled(false);
					model.setEnabled(true);
					permanentlyDisabled.add(car);

				}
				
				if(data.getString("model")!=null){
					model.setText(data.getString("model"));
					modelName = data.getString("model");
					model.setEnabled(false);
					permanentlyDisabled.add(model);

				}
			}
		}

		/**
		 * Finds the views, attaches a click listener to each picker and prepares the progress
		 * dialog. It leaves only the two brand pickers usable.
		 */
		private void setUp() {

			brand = (Button) findViewById(R.id.brand_id);
			car = (Button) findViewById(R.id.car_id);
			model = (Button) findViewById(R.id.model_id);
			submit = (Button) findViewById(R.id.submit);


			brandNew = (Button) findViewById(R.id.brand_populated_id);
			carNew = (Button) findViewById(R.id.car_populated_id);
			modelNew = (Button) findViewById(R.id.model_populated_id);
			
			twitter = (ImageButton) findViewById(R.id.twitter);
			facebook = (ImageButton) findViewById(R.id.facebook);
			
			twitter.setOnClickListener(new TwitterDefaultOnClickListener(this));
			facebook.setOnClickListener(new FshareOnClickListener(this));


			brand.setOnClickListener(new BrandOnClickListener());
			car.setOnClickListener(new CarOnClickListener());
			model.setOnClickListener(new ModelOnClickListener());

			brandNew.setOnClickListener(new BrandNewOnClickListener());
			carNew.setOnClickListener(new CarNewOnClickListener());
			modelNew.setOnClickListener(new ModelNewOnClickListener());

			submit.setOnClickListener(new SubmitOnClickListener());

			// Created before the disable call below, because disable re-applies this set.
			permanentlyDisabled = new Vector<View>();
			dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					if(downloader!=null&&downloader.isAlive()){
						downloader.interrupt();
					}

				}
			});
			dialog.setMessage("Fetching data...");

			// Resets each of these buttons to its placeholder text, so that only the brand pickers
			// start active.
			disable(car,model,submit,carNew,modelNew);

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(data!=null){
				Logger.e("request Code received in result: "+requestCode );
				switch(requestCode){
				// Example: after a brand is picked, enable(brand) enables car and clears carName
				// and modelName. The car button shows "Select Car", and model and submit are
				// disabled again.
				case BRAND:
					brand.setText(data.getStringExtra("selection"));
					brandName = data.getStringExtra("selection");
					enable(brand);
					car.setText(getDefaultString(car));
					disable(model,submit);
					break;
				case CAR:
					car.setText(data.getStringExtra("selection"));
					carName = data.getStringExtra("selection");
					enable(car);
					model.setText(getDefaultString(model));
					disable(submit);
					break;
				case MODEL:
					model.setText(data.getStringExtra("selection"));
					modelName = data.getStringExtra("selection");
					enable(model);
					break;
				// The second car's cases mirror the first car's, using its own buttons and names.
				case BRAND_NEW:
					brandNew.setText(data.getStringExtra("selection"));
					brandNewName = data.getStringExtra("selection");
					enable(brandNew);
					carNew.setText(getDefaultString(carNew));
					disable(modelNew,submit);
					break;
				case CAR_NEW:
					carNew.setText(data.getStringExtra("selection"));
					carNewName = data.getStringExtra("selection");
					enable(carNew);
					modelNew.setText(getDefaultString(modelNew));
					disable(submit);
					break;
				case MODEL_NEW:
					modelNew.setText(data.getStringExtra("selection"));
					modelNewName = data.getStringExtra("selection");
					enable(modelNew);
					break;

				}
			}
		}

		/**
		 * Fetches the brand list. All four queries are empty, so the thread replies with BRAND.
		 */
		private class BrandOnClickListener implements View.OnClickListener {
			public void onClick(View v) {
				if(downloader!=null&&downloader.isAlive()){
					downloader.interrupt();
				}

				downloader = new DownloadThread("","","","");
				downloader.start();
				dialog.show();
				// Only while no brand has been chosen yet are the later steps locked for the
				// duration of the pick.
				if(brandName==null)
					disable(car,model,submit);
			}
		}

		private class CarOnClickListener implements View.OnClickListener {
			public void onClick(View v) {
				if(downloader!=null&&downloader.isAlive()){
					downloader.interrupt();
				}

				// Passing brandName with an empty car query makes the thread reply with CAR. For
				// example, a brand such as "X" fetches the cars of X.
				downloader = new DownloadThread(brandName,"","","");
				downloader.start();
				dialog.show();
				if(carName==null)
					disable(model,submit);
			}
		}

		private class ModelOnClickListener implements View.OnClickListener {
			public void onClick(View v) {
				if(downloader!=null&&downloader.isAlive()){
					downloader.interrupt();
				}

				downloader = new DownloadThread(brandName,carName,"","");
				downloader.start();
				dialog.show();
				if(modelName==null)
					disable(submit);
			}
		}

		private class BrandNewOnClickListener implements View.OnClickListener {
			public void onClick(View v) {
				if(downloader!=null&&downloader.isAlive()){
					downloader.interrupt();
				}

				downloader = new DownloadNewThread("","","","");
				downloader.start();
				dialog.show();
				if(brandNewName==null)
					disable(carNew,modelNew,submit);
			}
		}
		private class CarNewOnClickListener implements View.OnClickListener {
			public void onClick(View v) {
				if(downloader!=null&&downloader.isAlive()){
					downloader.interrupt();
				}

				downloader = new DownloadNewThread(brandNewName,"","","");
				downloader.start();
				dialog.show();
				if(carNewName==null)
					disable(modelNew,submit);
			}
		}
		private class ModelNewOnClickListener implements View.OnClickListener {
			public void onClick(View v) {
				if(downloader!=null&&downloader.isAlive()){
					downloader.interrupt();
				}

				downloader = new DownloadNewThread(brandNewName,carNewName,"","");
				downloader.start();
				dialog.show();
				if(modelNewName==null)
					disable(submit);
			}
		}

		/**
		 * Fetches the options for the first car. The first empty query decides which request code
		 * is sent, so the constructor arguments encode which step is being picked.
		 */
		private class DownloadThread extends Thread{
			String brandQuery,carQuery,modelQuery,locationQuery;
			public DownloadThread(String brand,String car,String model,String location) {
				brandQuery=brand;
				carQuery=car;
				modelQuery=model;
				locationQuery=location;
			}
			@Override
			public void run() {
				super.run();
				// An interrupted (cancelled or replaced) download leaves items and sends nothing.
				String[] fetched =Helper.getArrayFromJson(Helper.getUrlForSelectionScreen(brandQuery,carQuery,modelQuery,locationQuery));
				// Checked after the blocking fetch returns, so a cancelled or replaced download
				// does not overwrite items or open a screen.
				if(isInterrupted())
					return;
				items = fetched;
				// The fetch helper reports a failed or empty fetch through this first element,
				// which the handler turns into an error toast.
				if(items[0].equals("No Options Available")){
					loadSelectionScreen.sendEmptyMessage(-1);
					return;
				}
				else if(brandQuery.equals("")){
					loadSelectionScreen.sendEmptyMessage(BRAND);
					return;
				}
				else if(carQuery.equals("")){
					loadSelectionScreen.sendEmptyMessage(CAR);
					return;
				}
				else if(modelQuery.equals("")){
					loadSelectionScreen.sendEmptyMessage(MODEL);
					return;
				}
				else if(locationQuery.equals("")){
					loadSelectionScreen.sendEmptyMessage(LOCATION);
				}
			}
		}

		/**
		 * Same logic as DownloadThread, but it replies with the second car's request codes.
		 */
		private class DownloadNewThread extends Thread{
			String brandQuery,carQuery,modelQuery,locationQuery;
			public DownloadNewThread(String brand,String car,String model,String location) {
				brandQuery=brand;
				carQuery=car;
				modelQuery=model;
				locationQuery=location;
			}
			@Override
			public void run() {
				super.run();
				// An interrupted (cancelled or replaced) download leaves items and sends nothing.
				String[] fetched =Helper.getArrayFromJson(Helper.getUrlForSelectionScreen(brandQuery,carQuery,modelQuery,locationQuery));
				if(isInterrupted())
					return;
				items = fetched;
				if(items[0].equals("No Options Available")){
					loadSelectionScreen.sendEmptyMessage(-1);
					return;
				}
				else if(brandQuery.equals("")){
					loadSelectionScreen.sendEmptyMessage(BRAND_NEW);
					return;
				}
				else if(carQuery.equals("")){
					loadSelectionScreen.sendEmptyMessage(CAR_NEW);
					return;
				}
				else if(modelQuery.equals("")){
					loadSelectionScreen.sendEmptyMessage(MODEL_NEW);
					return;
				}
				else if(locationQuery.equals("")){
					loadSelectionScreen.sendEmptyMessage(LOCATION_NEW);
				}
			}
		}

		/**
		 * Created during the activity's construction, so it runs on the main thread. msg.what is
		 * used both as the error flag (-1) and as the request code for the list screen.
		 */
		private Handler loadSelectionScreen =  new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Logger.e("Startting activity with request code: "+ msg.what);
				// Exceptions from dismissing the dialog are ignored so that the result is still
				// handled.
				try{
					dialog.dismiss();
				}catch(Exception ex){}
				if(msg.what==-1)
				{
					Toast.makeText(getApplicationContext(),"Could not fetch data. The internet connection may be intermittent. Please try again",Toast.LENGTH_LONG).show();
				}
				else{
					Intent i = new Intent(getApplicationContext(),SelectionListActivityBacku.class);
					i.putExtra("items", items);				
					startActivityForResult(i, msg.what);
				}
			}

		};


		/**
		 * Gives the placeholder text for a button id. Both cars' buttons share the same text, and
		 * an unlisted id gives null.
		 */
		private String getDefaultString(Button b){
			String returnString =null;
			switch (b.getId()) {
			case R.id.brand_id:
			case R.id.brand_populated_id:
				returnString="Select Car Manufacturer";
				break;
			case R.id.car_id:
			case R.id.car_populated_id:
				returnString="Select Car";
				break;
			case R.id.model_id:
			case R.id.model_populated_id:
				returnString="Select Model";
				break;
			case R.id.location_id:
				returnString="Select City";
				break;
			case R.id.submit:
				returnString="Submit";
			}
			return returnString;
		}



		/**
		 * Enables the chosen button and the step after it, and clears the names of the deeper
		 * steps. For example, car_id enables model and nulls modelName. Picking a model (model_id)
		 * is what enables submit.
		 */
		private void enable(Button b) {
			switch (b.getId()) {
			case R.id.brand_id:
				brand.setEnabled(true);
				car.setEnabled(true);
				locationName=null;
				modelName=null;
				carName=null;
				break;

			case R.id.car_id:
				brand.setEnabled(true);
				car.setEnabled(true);
				model.setEnabled(true);
				locationName=null;
				modelName=null;
				break;
			case R.id.model_id:
				brand.setEnabled(true);
				car.setEnabled(true);
				model.setEnabled(true);
				submit.setEnabled(true);
				locationName=null;
				break;
			case R.id.brand_populated_id:
				brandNew.setEnabled(true);
				carNew.setEnabled(true);
				carNewName=null;
				modelNewName=null;
				break;

			case R.id.car_populated_id:
				brandNew.setEnabled(true);
				carNew.setEnabled(true);
				modelNew.setEnabled(true);
				modelNewName=null;
				break;
			case R.id.model_populated_id:
				brandNew.setEnabled(true);
				carNew.setEnabled(true);
				modelNew.setEnabled(true);
				submit.setEnabled(true);
				break;
			}
			// Re-locks the preset buttons, because the cases above may have enabled them, for
			// example brand.
			handlePermanenetlyDisabled(); 
		}

		/**
		 * Disables each button and restores its placeholder text, so it no longer shows a stale
		 * selection.
		 */
		private void disable(Button... views) {
			for(Button view :views){
				view.setEnabled(false);
				view.setText(getDefaultString(view));
			}
			handlePermanenetlyDisabled(); 
		}

		// Views preset from the launching intent must stay disabled
		private void handlePermanenetlyDisabled() {
			// Guards calls made before setUp has created the vector.
			if(permanentlyDisabled!=null)
			{
				for(View permadisabled: permanentlyDisabled){
					if(permadisabled!=null)
					{
						permadisabled.setEnabled(false);
					}
				}
			}
		}

		/**
		 * Requires all six names. The second car is sent as A and the first car as B.
		 */
		private class SubmitOnClickListener implements View.OnClickListener {
			public void onClick(View arg0) {
				if(brandName==null||brandNewName==null||carName==null||carNewName==null||modelName==null||modelNewName==null){
					Toast.makeText(getApplicationContext(), "All fields are compulsory! Please select", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(getApplicationContext(),CompareControllerActivity.class);
					intent.putExtra("brandA", brandNewName);
					intent.putExtra("brandB", brandName);
					intent.putExtra("carA", carNewName);
					intent.putExtra("carB", carName);
					intent.putExtra("modelA", modelNewName);
					intent.putExtra("modelB", modelName);
					startActivity(intent);		
				}
			}
		}
		
		/**
		 * For the twitter view, opens TwitterActivity with fixed share text. Any other view id
		 * does nothing.
		 */
		private class ShareClickListener implements View.OnClickListener {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.twitter:
					Intent i = new Intent(getApplicationContext(),TwitterActivity.class);
					i.putExtra("text",  "Feeling good :D");
					startActivity(i);
					break;

				}
			}

		}

		

	}
