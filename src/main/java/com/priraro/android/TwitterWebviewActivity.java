/*
 * Web page for the Twitter sign-in step: it loads the URL from the "URL" extra with JavaScript on
 * and watches each navigation. A twitter-callback URL containing denied ends the activity with
 * RESULT_CANCELED. Any other callback ends it with RESULT_OK, returning the starting intent with
 * the oauth_verifier query value added. Reaching the mobile Twitter home page also ends it with
 * RESULT_OK.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TwitterWebviewActivity extends Activity {

	private Intent mIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.twitter_webview);
		// The inner client captures this TAG for its own log lines.
		String TAG = BTAG + "onCreate";
		Log.e(TAG, "oncreate called");
		mIntent = this.getIntent();
		// getExtras returns null when the activity is started without extras, and this line then
		// throws.
		String url = (String) this.mIntent.getExtras().get("URL");
		Log.e(TAG, "Url received= " + url);
		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean result = false;
				Log.e(TAG, url);

				if (url.contains("twitter-callback://")) {
					if (url.contains("?denied=")) {
						setResult(RESULT_CANCELED);
						finish();
					} else {
						Log.e(TAG, "overriding url loading");
						Log.e(TAG, url);
						Uri uri = Uri.parse(url);
						String oauth_verifier = uri
								.getQueryParameter("oauth_verifier");
						mIntent.putExtra("oauth_verifier", oauth_verifier);
						setResult(RESULT_OK, mIntent);
						finish();
					}
					result = true;
				} else if (url.equals("https://mobile.twitter.com/")) {
					setResult(RESULT_OK);
					finish();
					result = true;
				}

				// Returning true stops the WebView from loading the matched URL; false lets every
				// other page load normally.
				return result;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e("Twitter WebView Activity", "Loading url=" + url);
				super.onPageStarted(view, url, favicon);
			}

		});

		webView.loadUrl(url);

	}

	/**
	 * Field initializers run before onCreate, so BTAG is already set when onCreate reads it.
	 */
	private String BTAG = "TwitterWebViewActivity";
}
