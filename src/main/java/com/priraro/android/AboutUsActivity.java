/*
 * Shows the about screen: after the base creation, it records a page view, sets the title, header,
 * footer and custom menu, then fills the about layout's header and body, the body built from HTML
 * paragraphs.
 */
package com.priraro.android;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * Tells what the app is and what it offers, inside the about layout.
 */
public class AboutUsActivity extends CarExpertsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's creation already finds the
		// about views in place.
		setContentView(R.layout.about);
		super.onCreate(savedInstanceState);
		tracker.trackPageView("/about_us");

		setTitle("Auto Guide");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();

		((TextView) findViewById(R.id.aboutHeader)).setText("About Us");
		((TextView) findViewById(R.id.aboutText)).setText(Html.fromHtml(
				"<p>Auto Guide brings the world of cars to your fingertips, for every car owner and car buyer in India.</p>"
				+ "<p>Search cars for their features, technical specifications, ex-showroom prices in your city and the dealers near you; "
				+ "read and write user reviews; compare two cars; browse car galleries, car news and reviews and the top 10 cars rated by users; "
				+ "find insurance agents and car accessories dealers; and keep your car in shape with the Car Maintenance Tracker, "
				+ "the Fuel Cost Estimator and the EMI Calculator.</p>"));
	}
}
