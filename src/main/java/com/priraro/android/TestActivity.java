/*
 * Shows the device identifier from Helper.getUniqueId both in the log at error level and in a long
 * toast, on a test layout.
 */
package com.priraro.android;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class TestActivity extends CarExpertsActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
		Log.e("UniqueID",Helper.getUniqueId(this));
		Toast.makeText(getApplicationContext(), Helper.getUniqueId(this), Toast.LENGTH_LONG).show();
	}
}
