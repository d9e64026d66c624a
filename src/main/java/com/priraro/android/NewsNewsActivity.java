/*
 * Shows the news list from the local database and refreshes it from the remote list service.
 * onCreate builds the list and starts a background thread. That thread asks the service for
 * entries newer than the newest stored timestamp, inserts them, and then posts to UiUpdater.
 * UiUpdater reloads every stored item into the adapter on the main thread. onResume also posts to
 * UiUpdater, so stored items appear before the download finishes.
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

public class NewsNewsActivity extends CarExpertsActivity{
	
	ListView newsList;
	NewsListAdapter adapter;
	RelativeLayout adLayout;
	Advertisement ads;
	
	private Handler UiUpdater = new Handler(){
		public void handleMessage(Message msg){
			// the fetching thread has already stored its items
			NewsProjectOpenHelper db = new NewsProjectOpenHelper(getApplicationContext());
			Vector<NewsItem> newsList = db.getNewsItems();
			adapter.setValues(newsList);
		}
	};
	private Runnable updateDatabase = new Runnable(){
		public void run(){
			// fetch only items newer than the latest stored timestamp, then notify the UI
			Message msg = null;
			String json;
			NewsProjectOpenHelper db;
			try{
				Log.e("Launcher","Starting background thread to update the table");
				db = new NewsProjectOpenHelper(getApplicationContext());
				// A null timestamp means nothing is stored yet, so the full list is requested with
				// no timestamp parameter.
				String timeT = db.getLargestTimestamp();
				if (timeT != null){
					Log.e("Launcher timestamp",timeT);
					json = Helper.getContent("http://api.example/blog/androidv2/getNewsAndReviewsList.php?timestamp="+timeT);
				}else{
					Log.e("Launcher timestamp","NULL");
					json = Helper.getContent("http://api.example/blog/androidv2/getNewsAndReviewsList.php");
				}
				Log.i("Launcher",json);
				db.insertJSONArray(json);
				
				msg = new Message();
				Bundle b = new Bundle();
				b.putString("json", json);
				msg.setData(b);
			}finally{
				if (msg != null){
					UiUpdater.sendMessage(msg);
				}else {
					UiUpdater.sendEmptyMessage(0);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle b){
		super.onCreate(b);
    	setContentView(R.layout.newslist);
		tracker.trackPageView("/news_news");
    	newsList = (ListView) findViewById(R.id.newsList);
    	newsList.setCacheColorHint(0);
		adapter = new NewsListAdapter(this);
		newsList.setAdapter(adapter);
		setTitle("Auto Guide");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this,this.getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		adLayout = (RelativeLayout) findViewById(R.id.advertisement);
		ads = new Advertisement(this,adLayout,null);
    	// The adapter must be set before this thread starts, because its final message goes to
    	// UiUpdater, which calls adapter.setValues.
    	Thread thread = new Thread(updateDatabase);
    	thread.start();
	}

	protected void onResume(){
		super.onResume();
		if (ads != null){
			ads.start();
		}
		UiUpdater.sendEmptyMessage(0);
	}
	
	protected void onPause(){
		if (ads != null){
			ads.stop();
		}
		super.onPause();
	}
	
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Adds no items to the system options menu; the screen uses the custom menu built by
	        // MenuHandler instead.
	        return true;
	    }
	 

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 	// Each key press goes to the parent activity first and then to the default handling.
		 	getParent().onKeyDown(keyCode, event);
	        return super.onKeyDown(keyCode, event);
	    }
}
