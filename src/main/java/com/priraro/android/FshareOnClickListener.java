/*
 * Handles a click by launching FacebookActivity with share details under the keys caption,
 * description, link, name and picture, the same keys FacebookShare reads. Values given to the
 * six-argument constructor are sent as they are, and any left null are filled with built-in
 * defaults at click time.
 */
package com.priraro.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

public class FshareOnClickListener implements View.OnClickListener {

	Context mContext;
	AlertDialog dialog;
	EditText edit;
	String 	caption,
			description,
			link,
			name,
			picture;

	/**
	 * With only a context, every share field starts null, so the first click sends all the
	 * defaults.
	 */
	public FshareOnClickListener(Context c) 
	{
		mContext = c;
	}

	public FshareOnClickListener(Context c, String iCaption, String iDescription, String iLink, String iName, String iPicture) 
	{
		mContext = c;
		caption = iCaption;
		description = iDescription;
		link = iLink;
		name = iName;
		picture = iPicture;
	}

	@Override
	public void onClick(View view) {
			// The defaults are written into the fields themselves, so later clicks reuse them
			// instead of filling them again.
			if(caption==null) caption = mContext.getResources().getString(R.string.facebook_default_caption);
			if(description==null) description = "Motor Guide Android Application is designed for all the Indian Car Lovers, Car Enthusiasts and for all those people who want to buy cars in India. It provides you the detailed information on Car Features, Technical Specifications, Ex-Showroom Price for each city and even the Showroom Contact Details for that city. There is a lot more to come in the App so keep sharing about it. Please click on the link and download this app today for free. Yes! You heard it correct. This awesome app is up for grabs for free!! ";
			if(link==null) link = "http://www.motorguide.example/googleplay.php";
			if(name==null) name = "Motor Guide Online";
			if(picture==null) picture = "http://motorguide.example/automotorguide/logo.png";

			Intent i = new Intent(mContext,FacebookActivity.class);
			i.putExtra("caption", caption);
			i.putExtra("description", description);
			i.putExtra("link", link);
			i.putExtra("name", name);
			i.putExtra("picture", picture);
			// NEW_TASK lets startActivity work when mContext is not an activity, such as the
			// application context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
	}
}
