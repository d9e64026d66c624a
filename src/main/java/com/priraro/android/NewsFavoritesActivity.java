/*
 * Shows the articles the user has starred, or an explanation with a star icon when there are none.
 * Favorites are read from the local database in onCreate and again on every resume through the
 * UiUpdater handler. Each read rebuilds the whole screen, so the layout, menu, ad and list adapter
 * are recreated each time. The list layout also configures the shared image loader singleton used
 * for thumbnails. Key events are passed to the parent activity before the default handling.
 */
package com.priraro.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Vector;

public class NewsFavoritesActivity extends CarExpertsActivity{
	ListView newsList;
	NewsListAdapter adapter;
	ImageLoader loader;
	RelativeLayout adLayout;
	Advertisement ads;
	
	/**
	 * Runs on the main thread, because the handler is created while the activity is constructed.
	 * It reloads the favorites so that changes made since the last read show up on return to this
	 * screen.
	 */
	private Handler UiUpdater = new Handler(){
		public void handleMessage(Message msg){
			NewsProjectOpenHelper db = new NewsProjectOpenHelper(getApplicationContext());
			Vector<NewsItem> newsList = db.getFavoriteItems();
			// switch between the list layout and the empty-favorites explanation; the new layout's
			// ad runs from this resume
			if (newsList.size() > 0){
				initialize();
				ads.start();
			}else {
				initializeEmpty();
			}
			// adapter is null only if the list layout was never built. After a switch to the empty
			// layout it still points at the old adapter, which then receives the empty list.
			if (adapter != null){
				adapter.setValues(newsList);
			}
		}
	};
	

	@Override 
	protected void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		tracker.trackPageView("/news_favorite");
		// The layout chosen here is rebuilt by the message that onResume posts, so the first
		// display goes through both steps.
		NewsProjectOpenHelper db = new NewsProjectOpenHelper(getApplicationContext());
		Vector<NewsItem> newsList = db.getFavoriteItems();
		if (newsList.size() == 0){
			initializeEmpty();
		}else {
		  	initialize();

		}

	}

	private void initialize() {
		setContentView(R.layout.newslist);

		setTitle("Auto Guide");

    	setUpHeaderFooter();
		myMenu = new MenuHandler(this,this.getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		adLayout = (RelativeLayout) findViewById(R.id.advertisement);
		// Stops the ad tied to the previous layout before it is replaced, because initialize runs
		// again on every resume that finds favorites.
		if (ads != null){
			ads.stop();
		}
		ads = new Advertisement(this,adLayout,null);
		newsList = (ListView) findViewById(R.id.newsList);
		newsList.setCacheColorHint(0);
		// A fresh adapter has no items; the handler fills it through setValues after initialize
		// returns.
		adapter = new NewsListAdapter(this);
		
		newsList.setAdapter(adapter);
		setUp();
	}

	private void initializeEmpty() {
		setContentView(R.layout.news_favorite_empty);
		TextView text = (TextView) findViewById(R.id.text);
		
		// the star icon replaces the word "star" in the explanation text
		ImageSpan img = new ImageSpan(this.getApplicationContext(),R.drawable.rating_active,ImageSpan.ALIGN_BASELINE);
		SpannableString spannable = new SpannableString("Please tab on the star in News and Reviews Sections to save the Article and read it at your own convenience anytime.\n\nThe article once saved will not be deleted even if the desired article is vanished from the other two sections but it can be removed from the Favourites when you want to.\n\n\"Favourites\" denote that the article saved by you is one of the most interesting article for you and would like to read it anytime.");
		// Offsets 18 to 22 (end exclusive) cover the letters s, t, a, r in "Please tab on the
		// star", so any change to the text means recounting them.
		spannable.setSpan(img, 18, 22, 0);
		text.setText(spannable);
		
		
		setTitle("Auto Guide");

    	setUpHeaderFooter();
		myMenu = new MenuHandler(this,this.getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
	}
	
	private void setUp(){
    	String CACHE_DIR = "UniversalImageLoader/Cache";
    	// The disc cache lives under this relative folder in the storage directory chosen by
    	// StorageUtils.
    	File cacheDir = StorageUtils.getOwnCacheDirectory(this, CACHE_DIR);
    	loader = ImageLoader.getInstance();
    	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
    											.cacheInMemory()
    											.cacheOnDisc()
    											.build();
    	// The memory cache limit is 2*1024*1024 = 2,097,152 bytes, and the downloader allows 5000
    	// ms to connect and 20000 ms to read.
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
											.threadPoolSize(3)
											.threadPriority(Thread.NORM_PRIORITY - 1)
											.memoryCache(new UsingFreqLimitedMemoryCache(2*1024*1024))
											.discCache(new UnlimitedDiscCache(cacheDir))
											.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
											.imageDownloader(new BaseImageDownloader(this, 5000, 20000))
											.defaultDisplayImageOptions(defaultOptions)
											.enableLogging()
											.build();
		// loader is the same process-wide ImageLoader that NewsListAdapter also initializes, with
		// its own configuration.
		loader.init(config);
	}
	
	protected void onResume(){
		// The message is handled after this method returns, on the main looper, so the reload and
		// any layout switch happen once the activity is resumed.
		UiUpdater.sendEmptyMessage(0);
		if (ads != null){
			ads.start();
		}
		super.onResume();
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
		 	// Each key press goes to the parent activity first and then to the default handling
		 	// here, so both see it.
		 	getParent().onKeyDown(keyCode, event);
	        return super.onKeyDown(keyCode, event);
	    }




}
