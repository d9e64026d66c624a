package com.priraro.android;

import android.content.Intent;
import android.os.Bundle;

/**
 * Both overridden callbacks have empty bodies, so this activity sets nothing up.
 */
public class TwitterActivity extends CarExpertsActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
