package com.priraro.android;

import android.content.Intent;
import android.os.Bundle;

/**
 * onCreate only runs the base setup and onActivityResult is empty, so this activity sets nothing
 * else up.
 */
public class TwitterActivity extends CarExpertsActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
