/*
 * Turns search extras into a listings URL, hands it to DealersListingActivity and closes itself
 * when that activity returns, so it sets no layout of its own. The feature extra selects the
 * insurance-agent endpoint when it is insurance and the car-accessories endpoint otherwise.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DealerListingControllerActivity extends Activity {
	Bundle extras;
	/**
	 * Stays null unless the feature extra is insurance; passed on unchanged to the listing screen.
	 */
	String feature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras, since handleIntent reads them with no null check.
		extras = getIntent().getExtras();
		handleIntent();
	}

	private void handleIntent() {
		String city = extras.getString("city");
		String location = extras.getString("location");
		String name = extras.getString("name");
		StringBuffer url;
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("feature") != null
				&& getIntent().getExtras().getString("feature")
						.equals("insurance")) {
			url = new StringBuffer(
					"http://autoportal.example/api/v2/getInsuranceAgentsListings.php?");
			this.feature = "insurance";
		} else {
			url = new StringBuffer(
					"http://autoportal.example/api/v2/getCarAccessoriesListings.php?");
		}
		// Only the city follows the question mark directly; without it the query begins with an
		// ampersand, e.g. ?&location=...
		if (city != null && city.length() > 0) {
			url.append("city=" + Helper.encode(city));
		}
		if (location != null && location.length() > 0) {
			url.append("&location=" + Helper.encode(location));
		}
		if (name != null && name.length() > 0) {
			url.append("&name=" + Helper.encode(name));
		}
		// The listing activity appends the page offset to this URL
		url.append("&offset=");
		Intent intent = new Intent(getApplicationContext(),
				DealersListingActivity.class);
		Logger.e("Listing URL: " + url.toString());
		intent.putExtra("url", url.toString());
		intent.putExtra("feature", this.feature);
		intent.putExtra("city", city);
		// The request code is never checked on return; any result ends this activity.
		startActivityForResult(intent, 12324);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
