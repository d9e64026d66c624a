/*
 * Lets the user pick a car brand and then a car through chained buttons, each pick unlocking the
 * next step. Clicking the brand or car button disables and relabels the buttons after it, shows a
 * blocking progress dialog, and starts a background thread that fetches a string array through
 * Helper. A Handler on the main thread then closes the progress dialog and rebuilds and shows the
 * matching selection dialog. Each selection dialog pairs a search field with a list whose adapter
 * is filtered as the user types. Choosing an item stores the name, relabels the button and enables
 * the next button, and brandName becomes part of the car request's URL.
 */
package com.priraro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class SelectCarActivity extends Activity {

	Button brandButton;
	Button carButton;
	Button modelButton;
	Button locationButton;
	Button submitButton;

	String brandName;
	String carName;
	String modelName;
	String locationName;

	String[] brandArray;
	ArrayList<String> brandList;
	ArrayAdapter<String> brandArrayAdapter;
	
	Dialog dialogBrand;

	String[] carArray;
	ArrayList<String> carList;
	ArrayAdapter<String> carArrayAdapter;
	String[] modelArray;
	ArrayAdapter<String> modelArrayAdapter;
	ArrayList<String> modelList;
	String[] locationArray;
	ArrayAdapter<String> locationArrayAdapter;
	ArrayList<String> locationList;

	EditText ed;
	/**
	 * Dialog ids passed to showDialog and removeDialog and matched in onCreateDialog.
	 */
	private final int BRAND_ID = 0;
	private final int CAR_ID = 1;
	private final int MODEL_ID = 2;
	private final int LOCATION_ID = 3;
	
	/**
	 * Holds only the most recently started download thread; each click replaces it.
	 */
	Thread downloader;
	
	/**
	 * Not cancelable, so the user cannot work with the screen while a download runs; the handlers
	 * dismiss it.
	 */
	ProgressDialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select);
		initialize();
	}

	/**
	 * Only the brand and car buttons get click listeners here.
	 */
	private void initialize() {
		brandButton = (Button) findViewById(R.id.brand_id);
		brandButton.setOnClickListener(new BrandOnClickListener());
		carButton = (Button) findViewById(R.id.car_id);
		carButton.setOnClickListener(new CarOnClickListener());
		modelButton = (Button) findViewById(R.id.model_id);
		locationButton = (Button) findViewById(R.id.location_id);
		submitButton = (Button) findViewById(R.id.submit);
		
		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setTitle("Downloading");
	}

	private class BrandOnClickListener implements View.OnClickListener {		
		/**
		 * Runs on the background thread with all empty arguments for the top-level list, and it
		 * assigns brandArray before posting the message, so the dialog is built from the new
		 * array.
		 */
		Runnable BrandDownloader = new Runnable() {
			public void run() {
				String url = Helper.getUrlForSelectionScreen("", "", "", "");
				brandArray = Helper.getArrayFromJson(url);
				BrandHandler.sendEmptyMessage(0);
				}
			};
		
		/**
		 * Created when the listener is built inside initialize on the main thread, so
		 * handleMessage runs on the UI thread. removeDialog comes before showDialog so
		 * onCreateDialog runs again with fresh data; otherwise the Activity would reuse the cached
		 * dialog and its old list.
		 */
		Handler BrandHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A failed dismiss is swallowed so the selection dialog is still shown.
				try{
				progress.dismiss();}
				catch (Exception e) {}
				removeDialog(BRAND_ID);
				showDialog(BRAND_ID);
			}
		};
		
		/**
		 * A new brand invalidates every later choice, so those buttons are disabled and reset to
		 * their default labels first.
		 */
		public void onClick(View v) {
			disable(carButton, modelButton, locationButton, submitButton);
			progress.show();
			downloader = new Thread(BrandDownloader);
			downloader.start();
		}
	}

	private class CarOnClickListener implements View.OnClickListener {
		Runnable CarDownloader = new Runnable() {
			public void run() {
				// brandName is the value stored by the brand dialog's item click.
				String url = Helper.getUrlForSelectionScreen(brandName, "", "", "");
				Logger.e("(SelectCar)URL:"+url);
				carArray = Helper.getArrayFromJson(url);
				CarHandler.sendEmptyMessage(0);
				}
			};
		
		Handler CarHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try{
				progress.dismiss();
				}
				catch (Exception e) {}
				removeDialog(CAR_ID);
				showDialog(CAR_ID);
			}
		};

		public void onClick(View v) {
			disable(modelButton, locationButton, submitButton);
			progress.show();
			downloader = new Thread(CarDownloader);
			downloader.start();
		}
	}

	/**
	 * Each button is disabled and its label reset to the text getDefaultString picks for its id.
	 */
	private void disable(Button... views) {
		for (Button view : views) {
			view.setEnabled(false);
			view.setText(getDefaultString(view));
		}

	}

	/**
	 * Maps a button id to its placeholder label; an id not listed returns null.
	 */
	private String getDefaultString(Button button) {
		String str = null;
		switch (button.getId()) {
		case R.id.submit:
			str = "Submit";
			break;
		case R.id.brand_id:
			str = "Select Car Manufacturer";
			break;
		case R.id.car_id:
			str = "Select Car";
			break;
		case R.id.model_id:
			str = "Select Model";
			break;
		case R.id.location_id:
			str = "Select City";
			break;
		}
		return str;
	}

	/**
	 * Enables the button after the given one. For example, picking a car enables modelButton and
	 * clears modelName and locationName, which belong to the earlier car.
	 */
	private void enable(Button button) {
		switch (button.getId()) {
		case R.id.brand_id:
			carButton.setEnabled(true);
			break;
		case R.id.car_id:
			modelButton.setEnabled(true);
			modelName = locationName = null;
			break;
		case R.id.model_id:
			locationButton.setEnabled(true);
			locationName = null;
			break;
		case R.id.location_id:
			submitButton.setEnabled(true);
			break;

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case BRAND_ID:
			dialogBrand = new Dialog(this);
			LinearLayout layout = new LinearLayout(getApplicationContext());
			
			// ed is overwritten on every dialog build; the search field only needs the watcher,
			// which keeps its own adapter.
			ed = new EditText(getApplicationContext());
			
			ListView modeListBrand = new ListView(this);
			AlertDialog.Builder builder_brand = new AlertDialog.Builder(this);
			brandList = new ArrayList<String>();

			// A null or empty array leaves the list empty, and the dialog still opens.
			if (brandArray != null && brandArray.length > 0) {
				for (String text : brandArray)
					brandList.add(text);
			}
			brandArrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, brandList);
			modeListBrand.setBackgroundColor(Color.WHITE);
			modeListBrand.setDrawingCacheBackgroundColor(Color.WHITE);
			modeListBrand.setAdapter(brandArrayAdapter);
			modeListBrand.setFastScrollEnabled(true);
			modeListBrand.setCacheColorHint(Color.WHITE);

			modeListBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Logger.e("You selected:"+brandArrayAdapter.getItem(arg2));
					// getItem reads the adapter's current (possibly filtered) list, so the
					// position matches the row tapped. The "No Options Available" entry only
					// closes the dialog and leaves the selection unchanged.
					if(brandArrayAdapter.getItem(arg2).equals("No Options Available")){
						try{
						dialogBrand.dismiss();}
						catch (Exception e) {
						}	
						
						return;
					}
					else{					
					brandButton.setText(brandArrayAdapter.getItem(arg2));
					brandName = brandArrayAdapter.getItem(arg2);
					
					try {
							dialogBrand.dismiss();
					}
					catch (Exception e) {
					}					
					
					// Runs after brandName is set, so a later car request uses the new brand.
					enable(brandButton);
					}
				}
			});
			builder_brand.setTitle("Choose brand");
			// Fills the parent with weight 1.0f, so the list takes the space under the search
			// field.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);			
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(ed);
			layout.addView(modeListBrand);
			ed.setHint("Search...");
			// The watcher filters the same adapter the list displays, so typing narrows the
			// visible rows.
			ed.addTextChangedListener(new CustomTextWatcher(brandArrayAdapter));
			builder_brand.setView(layout);

			dialogBrand = builder_brand.create();
			dialog = dialogBrand;
			break;
			
		case CAR_ID:
			dialogCar = new Dialog(this);
			LinearLayout layout1 = new LinearLayout(getApplicationContext());
			ed = new EditText(getApplicationContext());
			
			ListView modeListCar = new ListView(this);
			AlertDialog.Builder builder_car = new AlertDialog.Builder(this);
			carList = new ArrayList<String>();
			// Unlike the brand case, an empty or null result shows an "Error" toast, but an empty
			// dialog is still built and shown.
			if (carArray != null && carArray.length > 0) {
				for (String text : carArray)
					carList.add(text);
			} else {
				Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
			}
			carArrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, carList);
			modeListCar.setBackgroundColor(Color.WHITE);
			modeListCar.setDrawingCacheBackgroundColor(Color.WHITE);
			modeListCar.setAdapter(carArrayAdapter);
			modeListCar.setFastScrollEnabled(true);
			modeListCar.setCacheColorHint(Color.WHITE);

			modeListCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					if(carArrayAdapter.getItem(arg2).equals("No Options Available")){
						try{
						dialogCar.dismiss();}
						catch (Exception e) {
						}	
						return;
					}
					else{
					carButton.setText(carArrayAdapter.getItem(arg2));
					carName = carArrayAdapter.getItem(arg2);
					try{
						dialogCar.dismiss();}
					catch (Exception e) {
					}	
					// Enables modelButton and clears the model and location names that depended on
					// the previous car.
					enable(carButton);
					}
				}
			});
			builder_car.setTitle("Choose Car");
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);			
			layout1.setLayoutParams(layoutParams2);
			layout1.setOrientation(LinearLayout.VERTICAL);
			layout1.addView(ed);
			layout1.addView(modeListCar);
			ed.setHint("Search...");
			ed.addTextChangedListener(new CustomTextWatcher(carArrayAdapter));
			builder_car.setView(layout1);
			// The builder's dialog replaces the plain Dialog assigned above, and the item handler
			// dismisses this one.
			dialogCar = builder_car.create();
			dialog = dialogCar;
			break;
		}
		return dialog;

	}		
	
	Dialog dialogCar;
	
	/**
	 * Forwards each edit to the adapter's built-in filter. ArrayAdapter's filter keeps items whose
	 * text, or any space-separated word in it, starts with the typed text, ignoring case, so
	 * typing "to" keeps "Toyota".
	 */
	private class CustomTextWatcher implements TextWatcher{
		ArrayAdapter<String> adapter; 
		
		public CustomTextWatcher(ArrayAdapter<String> arrayAdapter) {
			adapter = arrayAdapter;			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
					// Filtering runs asynchronously, and the adapter updates the list when it
					// finishes.
					adapter.getFilter().filter(s);
		}

		/**
		 * Only afterTextChanged acts; this and onTextChanged do nothing.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {			
		}
	}
}
