/*
 * Turns the four picks passed in by the search screen into a details request address, hands that
 * to TabHostActivity, and closes once that screen returns. handleIntent reads the extras, builds
 * the query with each pick passed through Helper.encode plus the device id and a key from
 * Security.getKey, then starts the tab screen for a result.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ResultControllerActivity extends Activity
{
	Bundle extras;
	String url;
	String key;
	String imei ;

	String brand;
	String car;
	String model;
	String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        extras= getIntent().getExtras();
        handleIntent();
	}
	
	private void handleIntent() 
	{
		brand = extras.getString("brand");
		car= extras.getString("car");
		model = extras.getString("model");
		location = extras.getString("location");		
		imei=Helper.getUniqueId(getApplicationContext());
		// The key is computed over brand, car, model, location and the device id joined in this
		// order, and the same values are sent in the query.
		key = Security.getKey(brand + car + model + location + imei);
		url = "http://autoadvisor.example/autoadvisorv2/"+ "getdetails.php?brand=" + Helper.encode(brand) +
				"&car=" + Helper.encode(car) + "&model=" + Helper.encode(model) + "&location=" + Helper.encode(location) + 
				"&imei=" + imei + "&key=" + key;
		Logger.e("url= "+ url);
		

		Intent i = new Intent(getApplicationContext(),TabHostActivity.class);
		i.putExtra("brand", brand);
		i.putExtra("car", car);
		i.putExtra("model", model);
		i.putExtra("location", location);
		i.putExtra("url", url);
		startActivityForResult(i,12373);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		// The tab screen is started for a result only so that this activity finishes when it
		// returns, whatever the codes; going back from the tabs therefore skips this empty screen.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
