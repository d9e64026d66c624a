/*
 * Shows one article page in a WebView, framed by the header, a custom menu and an ad. The page URL
 * comes from the "url" intent extra; without it the activity shows a toast and finishes. Scripts
 * in the page can call the methods of NewsItemJavaScriptListener under the name "Android" to share
 * on Facebook, on Twitter or through the system share chooser. An indeterminate progress dialog
 * covers loading until the page reports full progress or the user cancels it. The ad is stopped in
 * onPause and started again in onResume.
 */
package com.priraro.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.android.Facebook;

public class NewsItemActivity extends CarExpertsActivity{
	Facebook facebook;

	WebView news;
	boolean downloading, threadStop;

	ProgressDialog progressDialog;
    Dialog dialog;
    
    RelativeLayout adLayout;
    Advertisement ads;  
    
    Bundle extras;
	
	@Override
	protected void onCreate(Bundle b){
		super.onCreate(b);

		setContentView(R.layout.newsitem);
		
		tracker.trackPageView("/news_item");

		setTitle("Auto Guide");

    	setUpHeaderFooter();
		myMenu = new MenuHandler(this,this.getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		
		adLayout = (RelativeLayout) findViewById(R.id.advertisement);
		ads = new Advertisement(this,adLayout,null);
	    if (ads != null){
        	ads.start();
        }
		
		extras = getIntent().getExtras();
	   news = (WebView) findViewById(R.id.NewsContainer);
	   adLayout = (RelativeLayout) findViewById(R.id.advertisement);
	    news.getSettings().setJavaScriptEnabled(true);
	    news.getSettings().setLoadWithOverviewMode(true);
	    news.setHorizontalScrollBarEnabled(false);
	    news.setWebViewClient(new CustomWebViewClient(this,news)); 
	    news.setBackgroundColor(Color.WHITE);
	    // Exposes the bridge to page scripts as window.Android; only methods marked
	    // @JavascriptInterface are reachable from them.
	    news.addJavascriptInterface(new NewsItemJavaScriptListener(), "Android");
	    progressDialog = new ProgressDialog(this);
	    progressDialog.setIndeterminate(true);
	    progressDialog.setCancelable(true);
	    progressDialog.setMessage("Loading...");
	    progressDialog.show();
	    // Because the dialog is cancelable, the back key cancels it, and cancelling also stops the
	    // page load.
	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
    		public void onCancel(DialogInterface d) {
				threadStop = true;
				news.stopLoading();
			}
	    	
	    });
	    news.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 means the page has fully loaded. Any exception from dismiss is
				// swallowed, so a late callback cannot end the activity.
				if (newProgress == 100){
					if (progressDialog.isShowing()){
						try{
							progressDialog.dismiss();
						}catch(Exception e){
							
						}
					}
				}
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			public void onPageFinished(WebView view,String url){
				if (progressDialog.isShowing()){
					try{
						progressDialog.dismiss();
					}catch(Exception e){
						
					}
				}
			}

			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage,
					long quota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the space requested; for example, a request of 9 MB gets an 18 MB
				// quota.
				quotaUpdater.updateQuota(requiredStorage * 2);
			}
	    	
	    });
	    
	    news.getSettings().setDomStorageEnabled(true);
	    // The app cache is capped at 1024*1024*8 = 8,388,608 bytes and is stored in the app's
	    // private cache directory.
	    news.getSettings().setAppCacheMaxSize( 1024*1024*8 );
	    String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
	    news.getSettings().setAppCachePath( appCachePath );
	    news.getSettings().setAllowFileAccess(true);
	    news.getSettings().setAppCacheEnabled(true);
	    // This is the URL that NewsListAdapter puts under "url" when a row is tapped.
	    String thisUrl = getIntent().getExtras().getString("url");
	    if (thisUrl != null){
	    	news.loadUrl(thisUrl);
	    }else{
	    	Toast.makeText(this.getApplicationContext(), "Unable to connect to server. Please try again later", Toast.LENGTH_LONG).show();
	    	this.finish();
	    }
	}
	

	
	@Override
	protected void onPause(){
		
		if (ads != null){
			ads.stop();
		}
		super.onPause();
	}
 
	protected void onResume(){
		
		if (ads != null){
			ads.start();
		}
		super.onResume();
	}
	
	    // Called on the web view's bridge thread; the buttons and dialogs are made on the main thread.
	    public class NewsItemJavaScriptListener{
	  	  
	    	Button fshare;

		  	@JavascriptInterface
		  	public void fshare(final String name, final String caption,
					final String description, final String link,final String thumb){
				runOnUiThread(new Runnable(){
					public void run(){
						// A throwaway Button is built only to reuse FshareOnClickListener's click
						// handling. performClick runs that handling at once, and the button is
						// never shown.
						Button fshare = new Button(NewsItemActivity.this);
						fshare.setOnClickListener(new FshareOnClickListener(NewsItemActivity.this,caption,description,link,name,thumb));
						fshare.performClick();
					}
				});
		  	}
		  
		  	@JavascriptInterface
		  	public void tweet(final String url){
		  		runOnUiThread(new Runnable(){
		  			public void run(){
		  				// Same approach as fshare, using TwitterDefaultOnClickListener and the URL
		  				// passed in.
		  				Button tweet = new Button(NewsItemActivity.this);
		  				tweet.setOnClickListener(new TwitterDefaultOnClickListener(NewsItemActivity.this,url));
		  				tweet.performClick();
		  			}
		  		});
		  	}
		  	
		  	@JavascriptInterface
		  	public void share(String title){
		  		// Sends the title as plain text through a system chooser titled "Share with".
		  		Intent sendIntent = new Intent();
		  		sendIntent.setAction(Intent.ACTION_SEND);
		  		sendIntent.putExtra(Intent.EXTRA_TEXT, title);
		  		sendIntent.setType("text/plain");
		  		NewsItemActivity.this.startActivity(Intent.createChooser(sendIntent,"Share with"));

		  	}
	    	
	    	@JavascriptInterface
	    	public void loadNews(String url){
	    		
	    	}
		  }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Request code 0 is treated as the Facebook share result: cancelled and OK each show a
		// toast, and other result codes show nothing. Every code still reaches super.
		switch(requestCode){
		case 0:
			if (resultCode == RESULT_CANCELED){
				Toast.makeText(this.getApplicationContext(), "Could not share", Toast.LENGTH_LONG).show();
			}else if (resultCode == RESULT_OK){
				Toast.makeText(this.getApplicationContext(), "Shared on facebook", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
