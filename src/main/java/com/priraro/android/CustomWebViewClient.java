/*
 * Replaces a failed page load with a built-in HTML error page, shown in the web view given to the
 * constructor.
 */
package com.priraro.android;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
	Context mContext;
	WebView mWebView;

	public CustomWebViewClient(Context context, WebView w) {
		mContext = context;
		mWebView = w;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// The error code shown to the user is doubled
		String errorhtml = "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN' 'http://www.w3.org/TR/html4/loose.dtd'><html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><title>Error :(</title></head><body bgcolor='#000000'><center><font color='#FFFFFF'><p><h1>Darn! We lost him, soldier</h1></p><p>Something went wrong while contacting the server. Please check that your internet connection is working. If the problem continues, Please do consider dropping a mail at <a href='mailto:feedback@autoportal.example'>feedback@autoportal.example</a>, Mention the error code as " + errorCode * 2 + "</p></font></center></body></html>";
		// The error page goes into mWebView rather than the view argument; with a null base URL
		// the inline HTML is read as UTF-8 text/html, and an error code of -2 appears on the page
		// as -4.
		mWebView.loadDataWithBaseURL(null, errorhtml, "text/html", "UTF-8", null);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
