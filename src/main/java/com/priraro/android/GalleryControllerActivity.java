/*
 * Builds a gallery request URL from the "brand" and "car" extras and opens GalleryActivity with
 * it. It closes itself once that activity returns, or at once with a toast if either extra is
 * missing.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class GalleryControllerActivity extends Activity {

	Bundle data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		data = getIntent().getExtras();
		handleIntent();
	}
	
	private void handleIntent()
	{
		String 	brand = data.getString("brand"),
				car = data.getString("car");
		
		if(brand != null && car != null){
			
			// Helper.encode turns "A B" into "A%20B", while the key is computed from the raw names
			// joined together.
			String url = "http://motorguide.example/automotorguidev2/getgallerydetails1.php?brand=" +
					Helper.encode(brand) +
					"&car=" +
					Helper.encode(car) +
					"&key=" +
					Security.getKey(brand+car);
			Logger.e(url);
			Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
			intent.putExtra("url", url);
			startActivityForResult(intent,911);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Select Manufacturer & Car", Toast.LENGTH_LONG).show();
			finish();
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result ends this activity, whatever its request or result code, so going back from
		// the gallery skips over it.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
