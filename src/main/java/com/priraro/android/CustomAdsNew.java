/*
 * Manages a web ad that is created on start and destroyed on stop inside a caller-supplied
 * container, so no web view exists while the ad is stopped. start and stop only send START or STOP
 * to one handler, which does the view work on the thread that built the object and then updates
 * isActivated. The page reaches the app through a JavaScript bridge whose link requests run on
 * that handler and open either in an outside app or in a dialog.
 */
package com.priraro.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

@SuppressLint("HandlerLeak")
public class CustomAdsNew {
	private Context mContext;
	private WebView ad;
	private ViewGroup adContainer;
	private ProgressDialog pd;
	private String adUrl;
	/**
	 * Mirrored by isActivated(); it changes when the handler processes a message, not at the
	 * moment start or stop is called.
	 */
	public boolean isActivated;

	public CustomAdsNew(Context context, ViewGroup container, String url) {
		mContext = context;
		adContainer = container;
		adUrl = url;
	}

	public boolean isActivated() {
		return isActivated;
	}

	public void stop() {
		displayHandler.sendEmptyMessage(STOP);
	}

	/**
	 * Message codes read in displayHandler's switch; any other code is ignored.
	 */
	final int START = 0;

	public void start() {
		displayHandler.sendEmptyMessage(START);
	}

	final int STOP = 1;

	private Handler displayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:
				Logger.e("Container ID:" + adContainer.getId());
				// Each START builds a new view with 320 by 50 dp layout params, e.g. 640 by 100 px
				// at density 2.0.
				ad = new WebView(mContext);
				final float scale = mContext.getResources()
						.getDisplayMetrics().density;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int) (320 * scale + 0.5f), (int) (50 * scale + 0.5f));
				ad.setLayoutParams(params);
				ad.getSettings().setJavaScriptEnabled(true);
				ad.getSettings().setUseWideViewPort(true);
				ad.addJavascriptInterface(new CustomAdJavScriptListener(),
						"Android");
				ad.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				adContainer.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				// Emptying the container first leaves this new view as its only child.
				adContainer.removeAllViews();
				adContainer.addView(ad);
				ad.loadUrl(adUrl);
				Logger.e("Loading custom ad url: " + adUrl);
				isActivated = true;
				break;

			case STOP:
				Logger.e("Container ID:" + adContainer.getId());
				adContainer.removeAllViews();
				// The null check covers a STOP that arrives before any START; destroying the view
				// after removal releases its page.
				if (ad != null) {
					ad.destroy();
				}
				ad = null;
				isActivated = false;
				break;
			}
		}
	};

	class CustomAdJavScriptListener {
		// Called on the web view's bridge thread: only web links are opened, on the main thread.
		@JavascriptInterface
		public void adDetails(final String type, final String url) {
			if (!URLUtil.isNetworkUrl(url)) {
				return;
			}
			displayHandler.post(new Runnable() {
				public void run() {
					if (type.equalsIgnoreCase("c")) {
						openCLink(url);
					} else if (type.equalsIgnoreCase("a")) {
						openALink(url);
					}
				}
			});
		}

	}

	void openCLink(String url) {
		Logger.d("And C Link Opened " + url);
		Intent browserIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		// Required because mContext may not be an Activity, and starting an activity from another
		// kind of Context needs a new task.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(browserIntent);
	}

	void openALink(String url) {
		Logger.d("And A Link Opened " + url);
		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.ads);
		pd = new ProgressDialog(mContext);
		pd.setMessage("Loading...");
		WebView browser = (WebView) dialog.findViewById(R.id.adDialog);
		WebChromeClient chromClient = new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					// Any error from dismissing is ignored so the page callback still reaches
					// super.
					try {
						pd.dismiss();
					} catch (Exception e) {

					}
				}
				super.onProgressChanged(view, progress);
			}
		};
		browser.setWebChromeClient(chromClient);
		browser.loadUrl(url);
		browser.setPadding(10, 10, 10, 10);
		browser.getSettings().setLoadWithOverviewMode(true);
		dialog.setTitle("Auto Portal");
		dialog.show();
		pd.show();
	}

}
