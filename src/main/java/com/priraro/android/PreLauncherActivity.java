package com.priraro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The splash screen the app starts on: it shows the logo for a moment, then opens the home
 * screen and finishes.
 */
public class PreLauncherActivity extends Activity {

	static final long SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preload);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
