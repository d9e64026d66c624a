/*
 * Starts an incremental download of news items when a broadcast arrives and a connection is
 * active. onReceive reads the newest stored date from NewsProjectOpenHelper. Only if one exists
 * does it hand a URL carrying that date as the timestamp parameter to a DownloaderThread. The
 * thread fetches the JSON array, inserts it, rereads the newest date and sends the
 * FETCHED_LATEST_NEWS broadcast. Both timestamp fields live on the receiver, so the thread
 * compares against the value read before the download.
 */
package com.priraro.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class NewsPreLoaderService extends BroadcastReceiver {
	String oldTimestamp;
	String newTimestamp;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.e("Intent received:"+intent.getAction());
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) 
		{
			if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected()){
				//If we have network connectivity, then execute the thread to preloaded
				//stuff in the background.
				NewsProjectOpenHelper helper = new NewsProjectOpenHelper(context);
				oldTimestamp = helper.getLargestTimestamp();
				// An empty table gives a null max(date), so nothing is fetched here.
				// NewsReviewsActivity requests the full list in that case.
				if (oldTimestamp != null){
					Log.e("Launcher timestamp", oldTimestamp);
					String downloadURL = "http://autonews.example/blog/androidv2/getNewsAndReviewsList.php?timestamp="+oldTimestamp;
					Logger.e("Downloading from: "+downloadURL);
					DownloaderThread thread = new DownloaderThread(context,downloadURL);
					thread.start();
				}
			}  

		}
	}
	/**
	 * Keeps the network read and the database inserts out of onReceive.
	 */
	private class DownloaderThread extends Thread{
		String url;
		Context mContext;
		public DownloaderThread(Context c, String u){
			this.url = u;
			mContext = c;
		}
		@Override
		public void run() {
			Logger.e("NewsPreLoaderService: Fetching and adding news items");
			String json = Helper.getContent(url);
			NewsProjectOpenHelper helper = new NewsProjectOpenHelper(mContext);
			helper.insertJSONArray(json);
			newTimestamp = helper.getLargestTimestamp();
			// Either branch sends the same broadcast, so listeners are told after every completed
			// download whether or not the newest date changed.
			if (!newTimestamp.equals(oldTimestamp)){
				//We have a new news item fetched from online, so broadcast an intent.
				Intent i = new Intent();
				i.setAction("com.priraro.android.FETCHED_LATEST_NEWS");
				mContext.sendBroadcast(i);
			} else {
				Intent i = new Intent();
				i.setAction("com.priraro.android.FETCHED_LATEST_NEWS");
				mContext.sendBroadcast(i);
			}
		}
	}
}
