package com.priraro.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the news fetch alarm: runs the news download of NewsPreLoaderService and finishes,
 * with no screen.
 */
public class StartNewsFetchingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new NewsPreLoaderService().onReceive(getApplicationContext(), getIntent());
		finish();
	}
}
