/*
 * Shows the stored review items in a list and refreshes them from the network once per creation.
 * onCreate sets up the layout, menu, advertisement and adapter, then starts a thread running
 * updateDatabase. It immediately posts an empty message so UiUpdater shows whatever is already
 * stored. The thread fetches items newer than the largest stored date, or all items when none is
 * stored, inserts them, and messages UiUpdater. UiUpdater rereads the review rows on the main
 * thread and hands them to the adapter. onResume posts the same message, so returning to the
 * screen rereads the table.
 */
package com.priraro.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Vector;

public class NewsReviewsActivity extends CarExpertsActivity {
	RelativeLayout adLayout;
	NewsListAdapter adapter;
	ListView newsList;
	Advertisement ads;
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch the
	 * adapter. Every message leads to the same full reread, whatever it carries.
	 */
	private Handler UiUpdater = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// the fetching thread has already stored its items
			NewsProjectOpenHelper helper = new NewsProjectOpenHelper(getApplicationContext());
			Vector<NewsItem> items = helper.getReviewItems();
			adapter.setValues(items);
		}	
	};
	private Runnable updateDatabase = new Runnable() {

		@Override
		public void run() {	
			Log.e ("Launcher","Starting background thread to update the table");

			NewsProjectOpenHelper helper = new NewsProjectOpenHelper(getApplicationContext());
			String timestamp = helper.getLargestTimestamp();
			String JsonData ;
			// A null timestamp means an empty table or a failed read, and then the full list is
			// requested.
			if (timestamp != null){
				Log.e ("Launcher timestamp",timestamp);
				JsonData= Helper.getContent("http://autonews.example/blog/androidv2/getNewsAndReviewsList.php?timestamp="+ timestamp);
			}else {
				Log.e ("Launcher timestamp","NULL");
				JsonData= Helper.getContent("http://autonews.example/blog/androidv2/getNewsAndReviewsList.php");
			}
			Log.i ("Launcher",JsonData);
			helper.insertJSONArray(JsonData);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("json", JsonData);
			msg.setData(bundle);
			// Sent only after insertJSONArray returns, so the reread in handleMessage sees the new
			// rows.
			UiUpdater.sendMessage(msg);	
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslist); 
		tracker.trackPageView("/"+"news_reviews");
		this.setTitle("Motor Reviews Hub");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this,getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		
		adLayout = (RelativeLayout) findViewById(R.id.advertisement);
		ads = new Advertisement(this, adLayout,null);
	
		newsList = (ListView)findViewById(R.id.newsList);
		newsList.setCacheColorHint(0);
		adapter = new NewsListAdapter(this);
		newsList.setAdapter(adapter);
		Thread thread = new Thread (updateDatabase);
		thread.start();
		// Lists stored rows at once instead of waiting for the download thread.
		UiUpdater.sendEmptyMessage(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(ads != null && ads != null){
			ads.start();
		}
		UiUpdater.sendEmptyMessage(0);
	}
	
	@Override
	protected void onPause() {
		if(ads != null && ads != null){
			ads.stop();
		}
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes the key to the parent activity before handling it here. getParent() returns an
		// activity only when this one is embedded in another.
		getParent().onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
}
