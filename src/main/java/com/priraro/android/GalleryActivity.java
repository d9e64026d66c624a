/*
 * Shows a gallery page in a WebView, loading the URL from the "url" extra beneath the base
 * activity's header and ad banner. Page scripts call GalleryJavaScriptListener through the object
 * registered as "Android". Each call only posts a message code to a Handler, which changes header
 * or ad visibility on the main thread. A cancellable loading dialog stays up until progress
 * reaches 100.
 */
package com.priraro.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class GalleryActivity extends CarExpertsActivity {
	ProgressDialog progressDialog;
	WebView gallery;
	Bundle extras;
	boolean downloading;
	boolean threadStop = false;
	View headerLayout;
	RelativeLayout adLayout;
	Advertisement ads;
	/**
	 * These are the message codes for handleGalleryJavaScriptListener; they must stay distinct,
	 * because the switch picks the action by value.
	 */
	private final int	HIDE_ADS = 1,
						SHOW_ADS = 2,
						HIDE_HEADER = 3,
						SHOW_HEADER = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);                
		setContentView(R.layout.gallery);
		tracker.trackPageView("/car_gallery");
		setTitle("Motor Guide Online");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this,getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		adLayout = (RelativeLayout) findViewById(R.id.advertisement);
		ads = new Advertisement(this,adLayout,null);
		extras = getIntent().getExtras();
		gallery = (WebView)findViewById(R.id.GalleryContainer);
		headerLayout = findViewById(R.id.header);
		adLayout = (RelativeLayout)findViewById(R.id.advertisement);
		gallery.getSettings().setJavaScriptEnabled(true);
		gallery.getSettings().setLoadWithOverviewMode(true);
		gallery.setVerticalScrollBarEnabled(false);
		gallery.setWebViewClient(new CustomWebViewClient(this, gallery));
		gallery.setBackgroundColor(Color.WHITE);
		gallery.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		gallery.getSettings().setUseWideViewPort(false);
		// The interface is registered before loadUrl, so scripts on the first page can already
		// reach "Android".
		gallery.addJavascriptInterface(new GalleryJavaScriptListener(this), "Android");
		if (extras.getString("url")!=null) 	gallery.loadUrl(extras.getString("url"));
		else Toast.makeText(getApplicationContext(), "Unable to fetch URL from request", Toast.LENGTH_LONG).show();
		gallery.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView v, int progress)
			{
				// Only the final progress report closes the dialog, and any exception from the
				// dialog is swallowed.
				if(progress == 100)
				{
					try{
						if(progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
					}catch(Exception e){/*Do Nothing*/}
				}
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setTitle("");
		progressDialog.setMessage("Loading...");
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling sets threadStop and halts the page load; the cancel itself closes the
				// dialog.
				threadStop = true;
				gallery.stopLoading();
			}
		});
		progressDialog.show();
		
	}

	@Override
	protected void onPause() {
		// Ads stop while the activity is paused and restart on resume, so the banner only runs
		// while the screen is shown.
		if(ads!=null) ads.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(ads!=null) ads.start();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Going back within the pages restores a header or ads that a script may have hidden. With
		// no web history, a first press only reshows a hidden header, and a second press leaves
		// the activity.
		if(gallery.canGoBack())
		{	gallery.goBack();
			setHeaderVisible(true);
			handleGalleryJavaScriptListener.sendEmptyMessage(SHOW_ADS);
		}
		else 
		{
			if(!getHeaderVisible())
				{
					setHeaderVisible(true);
				}
			else
				{
					super.onBackPressed();
				}
		}
	}

	/**
	 * The bridge methods are called off the main thread, so none of them touches a view directly;
	 * each one posts its code and returns true.
	 */
	class GalleryJavaScriptListener
	{
		CarExpertsActivity activity;
		public GalleryJavaScriptListener(CarExpertsActivity a)
		{
			activity = a;
			Logger.i("creating the gallery javascript interface object");
		}
		@JavascriptInterface
		public boolean hideHeader()
		{
			Logger.i("hideHeader Called");
			handleGalleryJavaScriptListener.sendEmptyMessage(HIDE_HEADER);
			return true;
		}
		@JavascriptInterface
		public boolean showHeader()
		{
			Logger.i("showHeader Called");
			handleGalleryJavaScriptListener.sendEmptyMessage(SHOW_HEADER);
			return true;
		}
		@JavascriptInterface
		public boolean hideAds()
		{
			Logger.i("hideAds Called");
			handleGalleryJavaScriptListener.sendEmptyMessage(HIDE_ADS);
			return true;
		}
		@JavascriptInterface
		public boolean showAds()
		{
			Logger.i("showAds Called");
			handleGalleryJavaScriptListener.sendEmptyMessage(SHOW_ADS);
			return true;
		}
	}

	/**
	 * The Handler is built during activity construction on the main thread, so its messages run
	 * where view visibility may be changed.
	 */
	private Handler handleGalleryJavaScriptListener = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case HIDE_ADS:
				adLayout.setVisibility(View.GONE);
				break;
			case SHOW_ADS:
				adLayout.setVisibility(View.VISIBLE);
				break;
			case HIDE_HEADER:
				setHeaderVisible(false);
				break;
			case SHOW_HEADER:
				setHeaderVisible(true);
				break;
			default:
				break;
			}
		}
	};
}
