/*
 * Shares a post to the Facebook feed through the Facebook Android SDK, using link, picture, name,
 * description and caption taken from the launching intent. onCreate restores a saved access token
 * and expiry from this activity's preferences. If the session is still valid it opens the feed
 * dialog at once, and otherwise it authorizes first and opens the same dialog once authorization
 * completes. Every outcome of the feed dialog shows a toast and finishes the activity.
 * onActivityResult hands results back to the SDK so that an authorization started here can
 * complete.
 */
package com.priraro.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

public class FacebookActivity extends CarExpertsActivity{

	Facebook facebook;
	Button back;
	SharedPreferences mPrefs;
	Bundle extras;
	
	/**
	 * These defaults are overwritten in onCreate by the intent extras, which set them to null when
	 * a key is absent.
	 */
	String link = "http://www.autoguide.example/googleplay.php";
	String picture = "http://autoguide.example/assets/logo.png";
	String name ;
	String caption ;
	String description = "Motor Guide Pro Android Application is designed for all the Indian Car Lovers, Car Enthusiasts and for all those people who want to buy cars in India. It provides you the detailed information on Car Features, Technical Specifications, Ex-Showroom Price for each city and even the Showroom Contact Details for that city. There is a lot more to come in the App so keep sharing about it. Please click on the link and download this app today for free. Yes! You heard it correct. This awesome app is up for grabs for free!! ";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setTitle("Motor Guide Pro");
	    setUpHeaderFooter();
	    myMenu = new MenuHandler(this, getLayoutInflater());
	    mMenu = myMenu.getCustomMenu();
	    
	    facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	    // getPreferences gives a preferences file private to this activity.
	    mPrefs = getPreferences(MODE_PRIVATE);
	    extras = getIntent().getExtras();
	    link = extras.getString("link");
	    picture = extras.getString("picture");
	    description = extras.getString("description");
	    caption = extras.getString("caption");
	    name = extras.getString("name");
	   
	    String access_token = mPrefs.getString("access_token", null);
	    // 0 stands for no stored expiry, so setAccessExpires is skipped and the SDK keeps its own
	    // value.
	    long expires = mPrefs.getLong("access_expires", 0);
	    if(access_token != null) {
	    	facebook.setAccessToken(access_token);
	    }
	    if(expires != 0) {
	    	facebook.setAccessExpires(expires);
	    }
	    
	    if (!facebook.isSessionValid()) {
			// An empty permission array requests no extra permissions.
			facebook.authorize(FacebookActivity.this, new String []{}, new DialogListener() {
				
				@Override
				public void onFacebookError(FacebookError e) {
					// Authorization errors only show a toast; unlike the feed dialog's outcomes,
					// they leave the activity open.
					Toast.makeText(FacebookActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onError(DialogError e) {
					Toast.makeText(FacebookActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onComplete(Bundle values) {
					Toast.makeText(getApplicationContext(), "Completed Authorization", Toast.LENGTH_LONG).show();
					
					// Built the same way as in the already-authorized branch below, so both paths
					// post identical content.
					Bundle params = new Bundle();
					params.putString("link", link);
					params.putString("picture", picture);
					params.putString("name", name);
					params.putString("description", description);
					params.putString("caption", caption);
					facebook.dialog(FacebookActivity.this, "feed", params, new DialogListener() {
						
						@Override
						public void onFacebookError(FacebookError e) {
							Toast.makeText(FacebookActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
							FacebookActivity.this.finish();
						}
						
						@Override
						public void onError(DialogError e) {
							Toast.makeText(FacebookActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
							FacebookActivity.this.finish();
						}
						
						@Override
						public void onComplete(Bundle values) {
							String status = "Not Shared";
							// An empty result bundle is reported as not shared.
							if(!values.isEmpty()) {
								status = "Successfully Shared";
							}
							Toast.makeText(FacebookActivity.this, status, Toast.LENGTH_LONG).show();
							FacebookActivity.this.finish();
						}
						
						@Override
						public void onCancel() {
							Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_LONG).show();
							FacebookActivity.this.finish();
						}
					});
					
				}
				
				@Override
				public void onCancel() {
					// A cancelled authorization ends the activity, since nothing can be posted.
					Toast.makeText(getApplicationContext(), "Could not authorize", Toast.LENGTH_LONG).show();
					FacebookActivity.this.finish();
				}
			});
		}else {
			// The session is already valid, so the feed dialog opens without authorizing first.
			Bundle params = new Bundle();
			params.putString("link", link);
			params.putString("picture", picture);
			params.putString("name", name);
			params.putString("description", description);
			params.putString("caption", caption);
			facebook.dialog(this, "feed", params, new DialogListener() {
				
				@Override
				public void onFacebookError(FacebookError e) {
					Toast.makeText(FacebookActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					FacebookActivity.this.finish();
				}
				@Override
				public void onError(DialogError e) {
					Toast.makeText(FacebookActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					FacebookActivity.this.finish();
				}
				

				@Override
				public void onComplete(Bundle values) {
					String status = "Not Shared";
					if(!values.isEmpty()) {
						status = "Successfully Shared";
					}
					Toast.makeText(FacebookActivity.this, status, Toast.LENGTH_LONG).show();
					FacebookActivity.this.finish();
				}
				
				@Override
				public void onCancel() {
					Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_LONG).show();
					FacebookActivity.this.finish();
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK needs this result to finish an authorization launched as another activity;
		// without it the authorize listener never receives onComplete.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
}
