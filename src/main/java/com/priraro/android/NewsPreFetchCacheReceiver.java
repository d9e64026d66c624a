/*
 * Warms the WebView application cache with stored articles when a broadcast arrives and a network
 * connection is active. onReceive builds one list from NewsProjectOpenHelper, favorites first and
 * then non-review items, and creates an off-screen WebView with the app cache pointed at the app's
 * cache directory. loadCurrentArticle loads the first http or https URL at or after pos. Each time
 * a page reports full progress, the Chrome client advances pos and calls loadCurrentArticle again,
 * so articles load one after another until the list runs out. The list, the WebView and pos are
 * instance state shared between onReceive and those callbacks.
 */
package com.priraro.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.util.Vector;

public class NewsPreFetchCacheReceiver extends BroadcastReceiver {
	
	/**
	 * Favorites followed by non-review news. A favorite that is not a review appears in both
	 * queries, so it is listed and loaded twice.
	 */
	Vector<NewsItem> articles;
	WebView news;
	/**
	 * Index of the article now loading. It only moves forward, so one receiver instance walks the
	 * list once.
	 */
	int pos = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) 
		{
			if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected()){
				Logger.e("News prefetching the cache");
				NewsProjectOpenHelper helper = new NewsProjectOpenHelper(context);
				int count = helper.getCountNews();
				// Skips all work for an empty table. getCountNews also returns 0 when the read
				// fails.
				if (count > 0){
					articles = helper.getFavoriteItems(); //Always fetch favorite items.
					Vector<NewsItem> temp = helper.getNewsItems();
					for (int i = 0; i< temp.size(); i++){
						articles.add(temp.get(i));
					}
					news = new WebView(context);
					news.setWebChromeClient(new WebChromeClient(){
						@Override
						public void onProgressChanged (WebView view, int newProgress){
							//Once a page has fully loaded, load the next article so it gets cached.
							if (newProgress == 100){
								Logger.e("Fectched the news."+pos);
								// Advancing before the next load keeps the page that just finished
								// from being loaded again.
								pos++; 
								loadCurrentArticle();
							}
							super.onProgressChanged(view, newProgress);
						}
						@Override  
						public void onReachedMaxAppCacheSize(long spaceNeeded, 
								long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)  
						{  
							// Grants twice the space asked for, e.g. a request for 3 MB yields a 6
							// MB quota.
							quotaUpdater.updateQuota(spaceNeeded * 2);  
						}  

					});
					news.getSettings().setDomStorageEnabled(true);
					news.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); //8MB
					String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
					news.getSettings().setAppCachePath(appCachePath);
					news.getSettings().setAllowFileAccess(true);
					news.getSettings().setAppCacheEnabled(true);
					// Starts the chain. Every later load is triggered from onProgressChanged.
					loadCurrentArticle();
				}
			}  

		}
	}

	/**
	 * Skips entries whose url is null or not http/https. E.g. with urls [null, an ftp url, an
	 * https url] and pos 0, it loads the third and leaves pos at 2. Once pos reaches the end,
	 * nothing is loaded and the chain stops.
	 */
	private void loadCurrentArticle() {
		while (pos < articles.size()) {
			String url = articles.get(pos).url;
			if (url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
				news.loadUrl(url);
				return;
			}
			pos++;
		}
	}
}
