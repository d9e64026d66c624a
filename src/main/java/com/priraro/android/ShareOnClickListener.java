/*
 * Opens the system share chooser with plain text, using the text given to the constructor or a
 * built-in promotional message if none was given.
 */
package com.priraro.android;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class ShareOnClickListener implements View.OnClickListener {

	Context mContext;
	String shareText;
	
	public ShareOnClickListener(Context context) {
		mContext = context;
	}
	
	public ShareOnClickListener(Context context, String text) {

		mContext = context;
		shareText = text;
	}
	
	public void onClick(View v) {

		// The default text is stored on the first click, so later clicks reuse it.
		if(shareText == null)
			shareText = "Motor Advisor \nhttp://www.motoradvisor.example/googleplay.php";
		
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		sendIntent.setType("text/plain");
		// NEW_TASK lets the chooser start from a context that is not an activity, such as the
		// application context.
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(Intent.createChooser(sendIntent, "Share with"));
	}
}
