// Stand-in for the Twitter posting activity (posting service, not to be had here): it takes the
// "text" extra, posts nothing, says so and finishes.
package com.android.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class TwitterConnection extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("text");
		Toast.makeText(this, "Twitter is not available here: not posted \"" + text + "\"", Toast.LENGTH_LONG).show();
		finish();
	}
}
