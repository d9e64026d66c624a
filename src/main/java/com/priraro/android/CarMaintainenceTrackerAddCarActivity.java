/*
 * Lets the user add a car either by picking a brand and then a car from lists fetched from the
 * server, or by typing a name, and stores it through CarDatabaseHelper. A click on the brand or
 * car button starts a DownloadThread that fetches the options. The thread leaves the list in the
 * shared items field and posts a request code to the loadSelectionScreen handler, which opens the
 * selection list for a result. onActivityResult records the choice and moves the buttons forward,
 * and submit saves the car and opens the car list, passing the cmt flag on.
 */
package com.priraro.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class CarMaintainenceTrackerAddCarActivity extends CarExpertsActivity {

	/**
	 * Chosen brand and car stay null until picked from the selection list, and carName is cleared
	 * again whenever a new brand is chosen.
	 */
	String brandName;
	String carName;
	Button brand, car, submit;
	/**
	 * Read from the launching intent and handed unchanged to the car list after a car is saved.
	 */
	boolean cmt;	
	ProgressDialog dialog;
	/**
	 * BRAND and CAR are request codes: the download thread posts one, the handler passes it to
	 * startActivityForResult, and onActivityResult switches on it.
	 */
	final int BRAND = 0;

	final int CAR = 1;
	EditText carNameEdit;
	/*
	 * Thread for downloading data for selection screen.
	 */
	Thread downloader;
	/**
	 * Written by the download thread and read by the handler when its message arrives, so it holds
	 * the options from the latest completed fetch.
	 */
	String items [];

	/**
	 * Created along with the activity, so messages run on the main thread, where the dialog and
	 * the new activity can be touched. A what of -1 means a failed fetch; any other value is a
	 * request code.
	 */
	private Handler loadSelectionScreen=new Handler(){
		public void handleMessage(Message msg) {
			Logger.e("Startting activity with request code: "+msg.what);
			try{
				dialog.dismiss();
			}catch(Exception e){

			}
			if(msg.what==-1)
				Toast.makeText(getApplicationContext(), "Error connecting to server! Please try again.",Toast.LENGTH_LONG).show();
			else {
				Intent i=new Intent(getApplicationContext(),SelectionListActivityBacku.class);
				i.putExtra("items", items);
				startActivityForResult(i, msg.what);
			}
		};
	};
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.select_cmt);
		setTitle("Car Experts India");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this,getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		tracker.trackPageView("/cmt_add_car");
		setUp();
	}

	private TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Two typed characters are enough to enable submit. Shorter text disables it only
			// while the brand or car choice is still missing, so a full selection keeps submit
			// usable.
			if(s.length() >= 2)
				submit.setEnabled(true);
			else if(brandName==null || brandName.length()<1 || carName==null || carName.length()<1)
				submit.setEnabled(false);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void setUp(){
		brand=(Button)findViewById(R.id.brand_id);
		car=(Button)findViewById(R.id.car_id);
		submit=(Button)findViewById(R.id.submit);
		if(getIntent().getExtras()!=null){
			cmt=getIntent().getExtras().getBoolean("cmt");
			Logger.d("CMT AddActivity: setUp: Received cmt="+cmt);
		}
		carNameEdit = (EditText) findViewById(R.id.cmt_add_car_edit);
		carNameEdit.addTextChangedListener(tw);
		brand.setOnClickListener(new BrandOnClickListener());
		car.setOnClickListener(new CarOnClickListener());
		submit.setOnClickListener(new SubmitOnClickListener());
		/*
		 * The same dialog object is used for each button.
		 */
		dialog=new ProgressDialog(this);
		dialog.setCancelable(true);
		// Cancelling the dialog interrupts the running fetch, which then posts nothing.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(downloader!=null&&downloader.isAlive())
					downloader.interrupt();

			}
		});
		dialog.setMessage("Fetching data...");
		// Only the brand button starts enabled; the car button waits for a brand.
		disable(car);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null result, such as leaving the selection list without choosing, leaves every field
		// and button as it was.
		if(data!=null){

			Logger.e("request Code received in result: "+requestCode);

			switch(requestCode){

			case BRAND:
				brand.setText(data.getStringExtra("selection"));
				brandName=data.getStringExtra("selection");
				// enable(brand) also nulls carName, and the next two lines reset the car label and
				// disable submit, so a new brand forces a fresh car choice.
				enable(brand);
				car.setText(getDefaultString(car));
				disable(submit);
				break;


			case CAR:
				car.setText(data.getStringExtra("selection"));
				carName=data.getStringExtra("selection");
				// Enabling car also enables submit, since brand and car are now both known.
				enable(car);
				break;
			}
		}
	}
	/**
	 * Disables all buttons in it's parameters ie. the given buttons. Also sets their text back to default.
	 * @param buttons
	 */
	private void disable(Button ...buttons){

		for (Button button : buttons) {
			button.setEnabled(false);
			button.setText(getDefaultString(button));
		}
	}

	/**
	 * Returns the label a button shows while nothing is chosen, or null for an id not listed.
	 */
	private String getDefaultString(Button button){
		String s = null;
		switch(button.getId()){

		case R.id.brand_id:
			s="Brand";
			break;

		case R.id.car_id:
			s="Car";
			break;

		case R.id.model_id:
			s="Model";
			break;

		case R.id.location_id:
			s="Location";
			break;

		case R.id.submit:
			s="Submit";
			break;
		}
		return s;
	}

	/**
	 * Enables the button passed as parameter. Also sets flags accordingly.This actually enables
	 * buttons that comes after button given in parameter.
	 * @param button
	 */
	private void enable(Button button){

		switch(button.getId()){

		case R.id.brand_id:
			brand.setEnabled(true);
			car.setEnabled(true);
			carName = null;
			break;

		case R.id.car_id:

			brand.setEnabled(true);
			car.setEnabled(true);
			submit.setEnabled(true);
			break;

		}
	}
	private class BrandOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// A fetch still running is interrupted, so only the newest one can deliver its list.
			if(downloader!=null)
				if(downloader.isAlive()){
					downloader.interrupt();
				}		 
			// All-empty arguments mean nothing is chosen yet, so run() replies with the BRAND
			// request code.
			downloader=new DownloadThread("", "", "", "");
			downloader.start();
			dialog.show();

			// Until a brand is chosen, the later buttons stay disabled with their default labels.
			if(brandName==null)
				disable(car, submit);
		}
	}

	private class CarOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			if(downloader!=null)
				if(downloader.isAlive()){
					downloader.interrupt();
				}		 
			// With a brand given but no car, run() replies with the CAR request code, and the
			// request is built from that brand.
			downloader=new DownloadThread(brandName, "", "", "");
			downloader.start();
			dialog.show();
			if(carName==null) {
				disable( submit);
			}
		}
	}
	private class DownloadThread extends Thread{

		String brandName;
		String carName;
		String modelName;

		/**
		 * Empty strings mark fields not yet chosen; run() uses them to build the request and to
		 * pick which request code to post.
		 */
		public DownloadThread(String brand, String car, String model,String location) {

			brandName = brand;
			carName = car;
			modelName = model;
			locationName = location;
		}

		String locationName;

		@Override
		public void run() {
			super.run();

			// An interrupted (cancelled or replaced) fetch leaves items and sends nothing.
			String[] fetched = Helper.getArrayFromJson(Helper.getUrlForSelectionScreen(brandName, carName, modelName, locationName));
			if(isInterrupted())
				return;
			items = fetched;
			// This placeholder entry from the server is treated as a failed fetch and reported
			// through the -1 message.
			if(items[0].equals("No Options Available")){
				loadSelectionScreen.sendEmptyMessage(-1);
			}
			else 
			{
				if(brandName.equals(""))
					loadSelectionScreen.sendEmptyMessage(BRAND);
				else if(carName.equals(""))
					loadSelectionScreen.sendEmptyMessage(CAR);

			}
		}
	}

	private class SubmitOnClickListener implements View.OnClickListener{

		public void onClick(View view) {

			CarDatabaseHelper helper = new CarDatabaseHelper(CarMaintainenceTrackerAddCarActivity.this);
			switch (view.getId()) {

			case R.id.submit:

				// Typed text is used only while the brand or car choice is incomplete. Once both
				// are chosen, the pair is used instead of any typed name.
				if(carNameEdit.getText()!=null && (brandName == null || carName == null)){
					if(carNameEdit.getText().toString().length()<2){
						Toast.makeText(getApplicationContext(), "Carname should be atleast 2 characters long.", Toast.LENGTH_LONG).show();
						break;
					}
					else {
						helper.addCar(carNameEdit.getText().toString());
						Toast.makeText(getApplicationContext(),carNameEdit.getText().toString()+" Added. Long Tap To Delete.",Toast.LENGTH_LONG).show();
					}
				}
				else if(brandName!=null&&carName!=null){

					// The stored name joins the two choices with a space, so brand A and car B
					// give "A B".
					helper.addCar(brandName+" "+carName);
					Toast.makeText(getApplicationContext(),brandName+" "+carName+" Added. Long Tap To Delete.",Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(getApplicationContext(), "Please Select Both Manufacturer And Car, Or Enter Car Name To Proceed",Toast.LENGTH_LONG).show();
					break;
				}
				// Reached only after a car was stored, because every rejected case above breaks
				// out first.
				Intent i = new Intent(getApplicationContext(),CarMaintainenceTrackerCarListActivity.class);
				Logger.d("CMTAddActivity:Sending CMT= "+cmt);
				i.putExtra("cmt", cmt);
				startActivity(i);
				break;

			case R.id.submit2:
				if(carNameEdit.getText().toString().length()<3){
					Toast.makeText(getApplicationContext(),"Please enter some Car Name to proceed. Car name should be atleast 3 character long",Toast.LENGTH_LONG).show();
					break;
				}
				else {
					helper.addCar(carNameEdit.getText().toString());
					Toast.makeText(getApplicationContext(),"Successfully added "+carNameEdit.getText().toString(),Toast.LENGTH_LONG).show();

					Intent j = new Intent(getApplicationContext(),CarMaintainenceTrackerCarListActivity.class);
					j.putExtra("cmt", cmt);
					Logger.d("CMTAddActivity:Sending CMT= "+cmt);
					startActivity(j);
				}
				break;

			default:
				break;
			}

		}

	}
}
