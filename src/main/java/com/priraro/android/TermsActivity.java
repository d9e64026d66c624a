/*
 * Shows a fixed disclaimer, written as an HTML string, under a Disclaimer heading. It reuses the
 * about screen's layout and the shared header, footer and menu setup.
 */
package com.priraro.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class TermsActivity extends CarExpertsActivity{
	
	TextView text;
	TextView heading;
	String textString;
	private SharedPreferences mPrefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike the other screens, this one sets its layout before calling super.onCreate.
		setContentView(R.layout.about);
		super.onCreate(savedInstanceState);
		tracker.trackPageView("/terms");

		this.setTitle("Terms of Usage");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		
		text = (TextView)findViewById(R.id.aboutText);
		heading = (TextView)findViewById(R.id.aboutHeader);
		
		// Each paragraph is wrapped in p tags, and the curly apostrophes are written as Unicode
		// escapes.
		textString = "<p>All the information provided in the form of Car Features, Technical Specifications, Ex-Showroom Prices and Showroom Contact Details are either taken through official Car Manufacturer\u2019s Website or through their respective Dealers.</p>" +
				"<p>The prices mentioned in our app  are subject to change without prior notice.</p>" +
				"<p>The Car Tips provided by us are solely our personal opinion and are not held responsible if that tip doesn\u2019t work for you or your associates.</p>" +
				"<p>We also request you to please abide with us when there is a change in prices as it takes time to collect prices all over again.</p>"+
				"<p>We try to ensure that the information posted on our app and website is correct and up-to-date. We reserve the right to change or make corrections to any of the information provided on  our app and website at any time and without any prior warning. Motor Advisor neither endorses nor is responsible for the accuracy or reliability of any opinion, advice or statement on the application or web site, nor for any offensive, defamatory, obscene, indecent, unlawful or infringing posting made thereon by anyone, including, without limitation, other users of the app or web site. It is your responsibility to evaluate the accuracy, completeness or usefulness of any information, opinion, advice or other content available through our app or web site. Please seek the advice of professionals, as appropriate, regarding the evaluation of any specific information, opinion, advice or other content.</p>";
		
		// Html.fromHtml turns the paragraph tags into spacing between blocks, so the text appears
		// without raw markup.
		text.setText(Html.fromHtml(textString));
		heading.setText("Disclaimer");
		
		findViewById(R.id.footerView);
	}

}
