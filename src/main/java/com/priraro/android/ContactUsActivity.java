/*
 * Shows the contact screen in the shared about layout. It records its own page view, sets the same
 * title, header, footer and menu as the about screen, and puts the contact heading and HTML body
 * in place.
 */
package com.priraro.android;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * Tells how to reach us, inside the about layout.
 */
public class ContactUsActivity extends CarExpertsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about);
		super.onCreate(savedInstanceState);
		tracker.trackPageView("/contact_us");

		setTitle("Auto Guide");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();

		((TextView) findViewById(R.id.aboutHeader)).setText("Contact Us");
		((TextView) findViewById(R.id.aboutText)).setText(Html.fromHtml(
				"<p>We would love to hear from you. Write to us at feedback@autoportal.example with your feedback and suggestions.</p>"
				+ "<p>Like us on Facebook: https://www.facebook.com/autoguide</p>"
				+ "<p>Follow us on Twitter: https://twitter.com/AutoGuide/</p>"));
	}
}
