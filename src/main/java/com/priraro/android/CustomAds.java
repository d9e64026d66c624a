/*
 * Shows a 320 by 50 dp web ad centred in a given layout and lets the ad page call back into the
 * app through a JavaScript bridge named Android. A constructor builds the web view and attaches
 * it. start and stop post messages to handlers on the creating thread, which either load the ad
 * URL or hide the view and blank it. The bridge passes link requests to the main thread, where
 * type c links open in an outside app and type a links open in a dialog, and it records whether
 * the page reported itself empty.
 */
package com.priraro.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class CustomAds {
	/**
	 * Written from the bridge thread by the page's isEmpty calls; stays false until the page
	 * reports.
	 */
	public boolean isEmpty = false;
	WebView container;
	CarExpertsActivity mContext;
	RelativeLayout adLayout;
	/**
	 * Ad address used by the two-argument constructor; the three-argument constructor replaces it
	 * with the caller's URL.
	 */
	String url = "http://autoportal.example/api/customaddisplay.php?brand=null&city=null&key=YOUR_API_KEY";

	public CustomAds(CarExpertsActivity context, RelativeLayout layout) {
		this.mContext = context;
		this.adLayout = layout;

		container = new WebView(mContext);
		// Converts dp to pixels with rounding: at density 1.5, 320 * 1.5 + 0.5 = 480.5 becomes 480
		// px wide, and 50 * 1.5 + 0.5 = 75.5 becomes 75 px high.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (320 * scale + 0.5f), (int) (50 * scale + 0.5f));
		container.setLayoutParams(params);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				(int) (320 * scale + 0.5f), (int) (50 * scale + 0.5f));
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adLayout.addView(container, p);
		container.getSettings().setUseWideViewPort(true);
		container.getSettings().setJavaScriptEnabled(true);
		container.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		container.addJavascriptInterface(new CustomAdJavScriptListener(), "Android");
		// Keep the ad hidden until the page has fully loaded
		WebChromeClient chromClient = new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress < 100) {
					CustomAds.this.container.setVisibility(WebView.GONE);
				} else {
					CustomAds.this.container.setVisibility(WebView.VISIBLE);
				}
				super.onProgressChanged(view, progress);
			}
		};
		container.setWebChromeClient(chromClient);
	}

	/**
	 * Same setup with a caller-chosen URL, but no chrome client is installed, so the view's
	 * visibility changes only through start and stop.
	 */
	public CustomAds(CarExpertsActivity context, RelativeLayout layout,
			String url) {
		this.url = url;
		this.mContext = context;
		this.adLayout = layout;

		container = new WebView(mContext);
		final float scale = mContext.getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (320 * scale + 0.5f), (int) (50 * scale + 0.5f));
		container.setLayoutParams(params);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				(int) (320 * scale + 0.5f), (int) (50 * scale + 0.5f));
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adLayout.addView(container, p);
		container.getSettings().setUseWideViewPort(true);
		container.getSettings().setJavaScriptEnabled(true);
		container.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		container.addJavascriptInterface(new CustomAdJavScriptListener(), "Android");

	}

	/**
	 * Created along with the object, so it is bound to the looper of the thread that constructs
	 * CustomAds; start may be called from any thread and the load still runs on that looper.
	 */
	Handler startHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			container.setVisibility(WebView.VISIBLE);
			container.loadUrl(url);
		}
	};

	Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				container.setVisibility(WebView.GONE);
				container.loadData("", "text/html", null);
				container.setHorizontalScrollBarEnabled(false);
				container.setVerticalScrollBarEnabled(false);
				container.setBackgroundColor(Color.BLACK);
			} catch (Exception e) {

			}
		}
	};

	public void start() {
		startHandler.sendEmptyMessage(0);
	}

	public void stop() {
		stopHandler.sendEmptyMessage(0);
	}

	/**
	 * Returns the view's visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
	 */
	int isVisible() {
		return container.getVisibility();
	}

	/**
	 * The progress callback in openALink reads this field, not a local, so it dismisses whichever
	 * progress dialog was created last.
	 */
	ProgressDialog pd;

	 /**
	  * Opens the link with a VIEW intent in whatever app handles it; any exception, such as having
	  * no matching app, is caught and ignored.
	  */
	 void openCLink(String url) {
		try {
			Intent browserIntent = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			mContext.startActivity(browserIntent);
		} catch (Exception e) {

		}
	}

	 /**
	  * Opens the link inside a dialog whose layout holds a web view, with a progress dialog that
	  * closes when the page reaches 100 percent; the progress dialog is shown after the dialog so
	  * it sits on top.
	  */
	 void openALink(String url) {
		try {
			final Dialog dialog = new Dialog(mContext);
			dialog.setContentView(R.layout.ads);
			pd = new ProgressDialog(mContext);
			pd.setMessage("Loading...");
			WebView browser = (WebView) dialog.findViewById(R.id.adDialog);
			WebChromeClient chromClient = new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						pd.dismiss();
					}
					super.onProgressChanged(view, progress);
				}
			};
			browser.setWebChromeClient(chromClient);
			browser.loadUrl(url);
			dialog.setTitle("Auto Portal");
			dialog.show();
			pd.show();
		} catch (Exception e) {

		}
	}
	class CustomAdJavScriptListener{
		// Called on the web view's bridge thread: only web links are opened, on the main thread.
		@JavascriptInterface
		public void adDetails(final String type, final String url){
			if(!URLUtil.isNetworkUrl(url)){
				return;
			}
			// startHandler is used here only because it runs on the main looper; its handleMessage
			// is not involved in posted runnables.
			startHandler.post(new Runnable(){
				public void run(){
					// Matching ignores case; any type other than c or a does nothing.
					if(type.equalsIgnoreCase("c")){
						openCLink(url);
					}else if(type.equalsIgnoreCase("a")){
						openALink(url);
					}
				}
			});
		}
		
		@JavascriptInterface
		public void isEmpty(boolean e){
			isEmpty = e;
		}
		@JavascriptInterface
		public void isEmpty(){
			isEmpty = true;
		}
		
	}
}
