/*
 * Shows one image, given by the "url" extra, in a WebView. It builds a small HTML page that sizes
 * the image to the screen width on a black background and loads it as data. A progress dialog
 * stays up until the page reports 100% progress, and load errors appear as a toast.
 */
package com.priraro.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ZoomActivity extends CarExpertsActivity {

	Bundle extras;
	WebView image;
	int zoomLevel = 30;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom);
		tracker.trackPageView("/zoom");
		setTitle("Car Experts India");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, this.getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		extras = getIntent().getExtras();
		image = (WebView) findViewById(R.id.zoom);
		progressDialog = new ProgressDialog(ZoomActivity.this);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		image.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
					// The WebView is made visible only once loading reaches 100%.
					image.setVisibility(View.VISIBLE);
				}
			}
		});

		image.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(getApplicationContext(), "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}
		});
		Display display = getWindowManager().getDefaultDisplay();
		// getWidth gives the display width in pixels, so a 720-pixel-wide screen produces img
		// width="720".
		int width = display.getWidth();
		String data = "<html><head><title>Auto Car Experts</title><meta name=\"viewport\"\"content=\"width="
				+ width
				+ ", initial-scale=0.65 \" /></head>";
		data+= "<body bgcolor='#000000'><center><img width=\"" + width + "\" src=\"" + extras.getString("url") + "\" /></center></body></html>";
				
		image.getSettings().setLoadWithOverviewMode(true);
		image.getSettings().setUseWideViewPort(true);
		image.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The base URL is null, so the page has no base to resolve a relative src against.
		image.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		// Built-in zoom controls let the user zoom in on the loaded image.
		image.getSettings().setBuiltInZoomControls(true);
	}
}
