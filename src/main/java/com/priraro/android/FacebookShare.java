/*
 * Posts a link, picture, name, description and caption to the user's Facebook feed through the
 * SDK's "feed" dialog, taking every value from the launching intent's extras. onCreate restores
 * any saved access token and expiry. If the session is not valid, it runs the SDK login and opens
 * the dialog from the login's completion callback; otherwise it opens the dialog straight away.
 * Each dialog outcome shows a toast and finishes the activity. onActivityResult must pass login
 * results on to the SDK, or the login callback never runs.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookShare extends Activity{

	Facebook facebook;
	SharedPreferences mPrefs;

	Bundle extras;
	Button back;
	/**
	 * These starting values are overwritten from the intent extras in onCreate before any of them
	 * is used.
	 */
	String 	link=
			"http://www.motorguide.example/googleplay.php", 
			picture = "http://motorguide.example/automotorguide/logo.png",
			name,
			description = "Motor Guide Android Application is designed for all the Indian Car Lovers, Car Enthusiasts and for all those people who want to buy cars in India. It provides you the detailed information on Car Features, Technical Specifications, Ex-Showroom Price for each city and even the Showroom Contact Details for that city. There is a lot more to come in the App so keep sharing about it. Please click on the link and download this app today for free. Yes! You heard it correct. This awesome app is up for grabs for free!! ",
			caption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// getPreferences gives a file private to this activity; it is only read here, under the
		// keys "access_token" and "access_expires".
		mPrefs = getPreferences(MODE_PRIVATE);
		extras = getIntent().getExtras();
		link = extras.getString("link");
		picture = extras.getString("picture");
		description = extras.getString("description");
		caption = extras.getString("caption");	
		name = extras.getString("name");

		// A missing token reads as null and a missing expiry as 0, and neither is applied in that
		// case, so a first run has no valid session and goes through authorize.
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		if(access_token != null) {
			facebook.setAccessToken(access_token);
		}
		
		if(expires != 0) {
			facebook.setAccessExpires(expires); 
		}

		if (!facebook.isSessionValid()) {
			// The empty array asks for no extra permissions beyond the login itself.
			facebook.authorize(this,  new String[]{}, new Facebook.DialogListener() {
				@Override
				public void onFacebookError(FacebookError e) {
					// Login errors only show a toast; unlike every other outcome, they leave the
					// activity open.
					Toast.makeText(FacebookShare.this,e.getMessage(), Toast.LENGTH_LONG).show();
				}
				@Override
				public void onError(DialogError e) {
					Toast.makeText(FacebookShare.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				@Override
				public void onComplete(Bundle values) {
					Toast.makeText(getApplicationContext(), "Completed Authorization", Toast.LENGTH_LONG).show();
					// This is the same parameter bundle and dialog handling as the else branch,
					// reached only after login succeeds.
					Bundle parameters = new Bundle();
					parameters.putString("link", link);
					parameters.putString("picture", picture);
					parameters.putString("name", name);
					parameters.putString("description", description);
					parameters.putString("caption", caption);

					facebook.dialog(FacebookShare.this, "feed", parameters, new Facebook.DialogListener() {

						@Override
						public void onFacebookError(FacebookError e) {
							Toast.makeText(FacebookShare.this, e.getMessage(), Toast.LENGTH_LONG).show();
							FacebookShare.this.finish();
						}

						@Override
						public void onError(DialogError e) {
							Toast.makeText(FacebookShare.this, e.getMessage(), Toast.LENGTH_LONG).show();
							FacebookShare.this.finish();
						}

						@Override
						public void onComplete(Bundle values) {
							String msg = "Not Shared";
							// An empty result bundle is reported as not shared, and any non-empty
							// one as shared.
							if(!(values.isEmpty())) {
								msg = "Successfully Shared";
							}
							Toast.makeText(FacebookShare.this, msg, Toast.LENGTH_LONG).show();
							FacebookShare.this.finish();
						}

						@Override
						public void onCancel() {
							Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_LONG).show();
							FacebookShare.this.finish();
						}
					});
				}
				@Override
				public void onCancel() {
					// Cancelling login ends the activity without ever showing the feed dialog.
					Toast.makeText(getApplicationContext(), "Could not authorize", Toast.LENGTH_LONG).show();
					FacebookShare.this.finish();
				}
			});
		}
		
		else 
		{
			// The session is already valid, so login is skipped and the feed dialog opens directly
			// with the five extras.
			Bundle parameters = new Bundle();
			parameters.putString("link", link);
			parameters.putString("picture", picture);
			parameters.putString("name", name);
			parameters.putString("description", description);
			parameters.putString("caption", caption);

			facebook.dialog(FacebookShare.this, "feed", parameters, new Facebook.DialogListener() {

				@Override
				public void onFacebookError(FacebookError e) {
					Toast.makeText(FacebookShare.this, e.getMessage(), Toast.LENGTH_LONG).show();
					FacebookShare.this.finish();
				}

				@Override
				public void onError(DialogError e) {
					Toast.makeText(FacebookShare.this, e.getMessage(), Toast.LENGTH_LONG).show();
					FacebookShare.this.finish();
				}

				@Override
				public void onComplete(Bundle values) {
					String msg = "Not Shared";
					if(!(values.isEmpty())) {
						msg = "Successfully Shared";
					}
					Toast.makeText(FacebookShare.this, msg, Toast.LENGTH_LONG).show();
					FacebookShare.this.finish();
				}

				@Override
				public void onCancel() {
					Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_LONG).show();
					FacebookShare.this.finish();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result of the login activity that authorize may start reaches the SDK only through
		// this call, which then invokes the listener given to authorize.
		facebook.authorizeCallback(requestCode, resultCode, data);
		
	}
	

}
