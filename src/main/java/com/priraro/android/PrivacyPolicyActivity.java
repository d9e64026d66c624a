/*
 * Shows a fixed privacy notice by reusing the about layout and filling its heading and body views
 * in onCreate. The body is an HTML string run through Html.fromHtml, so its div and b tags show as
 * paragraph breaks and bold text rather than as literal markup.
 */
package com.priraro.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * Displays the privacy policy
 */

public class PrivacyPolicyActivity extends CarExpertsActivity
{

    private SharedPreferences mPrefs;

    TextView text, heading;
    String textString;
    
    /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) 
    {
       	setContentView(R.layout.about);
        super.onCreate(savedInstanceState);
        /* The Analytics. */
		tracker.trackPageView("/privacy_policy");
        // The window title is the same app title string the reminder notifications use; the page's
        // own name goes into the heading view below.
        setTitle("Auto Advisor");
        setUpHeaderFooter();
        
        // Setting up the menuHandler for the menu
		myMenu = new MenuHandler(this,getLayoutInflater());
		// mMenu is the field that the menu and back key handlers in this package check with
		// isShowing and hide.
		mMenu =  myMenu.getCustomMenu();
		
		// These ids come from the shared about layout set above, so this screen fills that
		// layout's views rather than having views of its own.
		text = (TextView)findViewById(R.id.aboutText);
        heading = (TextView)findViewById(R.id.aboutHeader);
        
        // Html.fromHtml collapses plain whitespace and newlines, so every paragraph break here has
        // to be a div block; the b tag marks the consent heading.
        textString = "Thank you for visiting our App. Your privacy is important to us. To better protect your " +
        		"privacy, we provide this notice explaining our information of how we use your details. " +
        		"<div>Auto Advisor promises that we will not disclose your personal information to third parties for their marketing " +
        		"purposes without your explicit consent. From time to time we may reveal general statistical information about " +
        		"our Site and visitors,such as number of visitors, etc. Your trust and confidence are our highest priority. </div>" +
        		"<div>When you use our App, our primary goal is to provide a safe, efficient, smooth and customized experience. " +
        		"This allows us to provide services and features that most likely meet your needs, and to customize our App to " +
        		"make your experience safer and easier. Importantly, we only collect that information about you that we consider " +
        		"necessary for achieving this purpose. In general, you can browse the App without telling us who you are or " +
        		"revealing any personal information about yourself. </div> " +
        		"<div><b>Your consent </b></div> " +
        		"<div>By using our app and website, you consent to the collection and use of the information you disclose on our " +
        		"app and website by Auto Advisor. If we decide to change our Privacy Policy, we will post those changes in " +
        		"this document available on our app and website so that you are always aware of what information we collect, " +
        		"how we use it, and under what circumstances we disclose it. You may also note that you may at anytime, in writing " +
        		"to us, withdraw your consent to use your information in which case Auto Advisor will desist from using it anymore. " +
        		"However, please note that Auto Advisor reserves the right to discontinue all services in the event you withdraw " +
        		"your consent.</div>";
        text.setText(Html.fromHtml(textString));
        heading.setText("Privacy Policy");
        
        findViewById(R.id.footerView);
    }
}
