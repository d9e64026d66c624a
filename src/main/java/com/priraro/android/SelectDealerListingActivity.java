/*
 * Lets the user pick a city from a downloaded list, type an optional location and name, and then
 * open a dealer listing. The "feature" extra set to "insurance" switches both the cities list that
 * is fetched and the feature passed on. The title only checks whether any extras exist. A
 * background thread fetches the cities and notifies a main-thread handler, which opens the list
 * screen. The chosen city returns through onActivityResult and is required before submit.
 */
package com.priraro.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SelectDealerListingActivity extends CarExpertsActivity {
	ProgressDialog dialog;
	String[] items;
	EditText locationEdit,nameEdit;
	Button locationButton,submit;
	/**
	 * cityString is null until a city has been picked from the list screen.
	 */
	String cityString,locationString,nameString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listing_select);

		tracker.trackPageView("/select_dealer");
		if (!Helper.isDataConnectionAvailable(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_connection_needed), Toast.LENGTH_LONG).show();
			finish();
		}
		setUp();
		if(getIntent().getExtras()!=null)
			setTitle("Insurance Agents");
		else
			setTitle("Car Accessories Dealers");

		setUpHeaderFooter();
		myMenu = new MenuHandler(this,getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		setHomeVisibile(false);


	}

	private void setUp() {
		locationButton = (Button)findViewById(R.id.listing_select_location_button);
		locationButton.setOnClickListener(new LocationOnClickListener());
		locationEdit = (EditText)findViewById(R.id.listing_select_location_edit);
		nameEdit =  (EditText)findViewById(R.id.listing_select_name_edit);
		submit = (Button) findViewById(R.id.submit);
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");

		submit.setOnClickListener(new SubmitOnclickListener());


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A closed list screen or a missing "selection" extra keeps the previous city.
		if(data!=null&&data.getStringExtra("selection")!=null){
			locationButton.setText(data.getStringExtra("selection"));
			cityString = data.getStringExtra("selection");
		}
	}



	private class LocationOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			dialog.show();
			// Each click starts a new thread, and earlier threads are not stopped.
			DownloadThread thread = new DownloadThread();
			thread.start();
		}
	}
	private class DownloadThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Picks the insurance agents' city list only when the extra equals "insurance". Any
			// other or missing value fetches the accessories cities.
			if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("feature")!=null&&getIntent().getExtras().getString("feature").equals("insurance"))
			items = Helper.getArrayFromJson("http://listings.example/api/getInsuranceAgentsCities.php");
			else{
			items = Helper.getArrayFromJson("http://listings.example/api/getCarAccessoriesCities.php");
			}

			// This first element marks a failed fetch, which is sent as -1.
			if(items[0].equals("No Options Available")){
				loadSelectionScreen.sendEmptyMessage(-1);
				return;
			}
			else{
				// 0 is only the request code. onActivityResult ignores it, since this screen has a
				// single picker.
				loadSelectionScreen.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Created during the activity's construction, so it runs on the main thread. Dismiss errors
	 * are ignored.
	 */
	private Handler loadSelectionScreen =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Logger.e("Startting activity with request code: "+ msg.what);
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
	
	private class SubmitOnclickListener implements View.OnClickListener {

		public void onClick(View v) {

			if(cityString==null){
				Toast.makeText(getApplicationContext(), "Please select a city first", Toast.LENGTH_LONG).show();
			}else{
				Intent next = new Intent(getApplicationContext(),DealerListingControllerActivity.class);
				// The feature is forwarded only for insurance. Otherwise the next screen receives
				// no feature extra.
				if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("feature")!=null&&getIntent().getExtras().getString("feature").equals("insurance"))

					next.putExtra("feature", getIntent().getExtras().getString("feature"));

				next.putExtra("city",cityString);
				// Location and name are sent as typed and may be empty strings.
				next.putExtra("location",locationEdit.getText().toString());
				next.putExtra("name", nameEdit.getText().toString());
				startActivity(next);
			}

		}

	}

}
