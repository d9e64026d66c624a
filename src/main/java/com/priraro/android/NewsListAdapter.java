/*
 * Binds a list of NewsItem records to rows that show title, date, thumbnail and a favorite
 * checkbox; it is used by both the news and favorites lists. setValues swaps in a new list and
 * redraws, and until it is called the adapter reports no rows. Tapping a row, its thumbnail or its
 * title opens NewsItemActivity on that item's URL. Toggling the checkbox writes the favorite state
 * both to the database and to the in-memory item. Thumbnails load asynchronously through the
 * ImageLoader singleton, which the constructor initializes.
 */
package com.priraro.android;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class NewsListAdapter extends BaseAdapter {

	ImageLoader loader;
	Vector <NewsItem> items;
	Context mContext;
	public NewsListAdapter(Context c){
		mContext = c;
		setUp();
	}
	
	public int getCount(){
		// Reports zero rows until setValues supplies a list.
		return items != null ? items.size() : 0;
	}
	
	public Object getItem(int pos){
		return items != null ? items.get(pos) : null;
	}
	
	public long getItemId(int pos){
		return pos;
	}
	
	public void setValues(Vector<NewsItem> values){
		items = values;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Rows are recycled, so listeners and contents are set again on every call and a reused view
	 * never keeps the previous position's handlers.
	 */
	public View getView(final int pos, View view, ViewGroup parent){
		if (items != null){
			if (view == null){
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view  = mInflater.inflate(R.layout.newslistitem, null);

			}
			TextView title = (TextView) view.findViewById(R.id.news_title);
			TextView description = (TextView) view.findViewById(R.id.news_description);
			final CheckBox favorite = (CheckBox) view.findViewById(R.id.news_favorite_checkbox);
			ImageView thumb = (ImageView) view.findViewById(R.id.news_thumb);
			TextView date = (TextView) view.findViewById(R.id.news_date);
			RelativeLayout mLayout = (RelativeLayout) view.findViewById(R.id.newsListItemLayout);
			// Each handler captures pos, the row position at bind time, and reads the item only
			// when tapped.
			mLayout.setOnClickListener(new StartNewsOnClickHander(pos));
			thumb.setOnClickListener(new StartNewsOnClickHander(pos));
			title.setOnClickListener(new StartNewsOnClickHander(pos));
			Calendar cal = Calendar.getInstance(); 
		
			// the item date is a Unix timestamp in seconds
			cal.setTimeInMillis(Long.parseLong(items.get(pos).date)*1000L);
			Date dateValue = cal.getTime();
			
			// For example, "1400000000" becomes 1,400,000,000,000 ms, and toGMTString then prints
			// it in GMT rather than the device's time zone.
			date.setText(dateValue.toGMTString());
			// The description is hidden, although its text is still set below.
			description.setVisibility(View.GONE);
			// The listener is attached before setChecked runs below. When a recycled box differs
			// from this item's state, restoring it fires the listener, which writes the item's
			// current state back to the database.
			favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked == true){
						NewsProjectOpenHelper db = new NewsProjectOpenHelper(mContext);
						db.addToFavorite(items.get(pos).id);
						items.get(pos).favorite = "1";
						notifyDataSetChanged();
					}else {
						NewsProjectOpenHelper db = new NewsProjectOpenHelper(mContext);
						db.removeFromFavorite(items.get(pos).id);
						items.get(pos).favorite = "0";
						notifyDataSetChanged();

					}
				}
				
			});

			title.setText(items.get(pos).title);
			description.setText(Html.fromHtml(items.get(pos).description));
			Logger.e("NEwsListAdapter: title="+items.get(pos).title+" && Favorite= "+items.get(pos).favorite);
			if (items.get(pos).favorite.equals("1")){
				favorite.setChecked(true);
			}else {
				favorite.setChecked(false);
			}
			// resetViewBeforeLoading in the default options clears a recycled ImageView before the
			// new thumbnail arrives.
			loader.displayImage(items.get(pos).thumb, thumb);			

			System.gc();	
		}else{
			System.gc();
			// With no list, no row view is returned.
			view = null;
		}
		return view;
	}
	
	private void setUp(){
		loader = ImageLoader.getInstance();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.resetViewBeforeLoading()
		.build();
		// Unlike the favorites screen's configuration, this one has no disc cache and uses two
		// download threads. Connect and read timeouts are 5000 ms and 20000 ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.threadPoolSize(2)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.memoryCache(new UsingFreqLimitedMemoryCache(2*1024*1024))
		.imageDownloader(new BaseImageDownloader(mContext, 5000, 20000))
		.defaultDisplayImageOptions(defaultOptions)
		.enableLogging()
		.build();
		loader.init(config);
	}
	
	
	private class StartNewsOnClickHander implements View.OnClickListener{

		int pos;
		
		public StartNewsOnClickHander(int position){
			pos = position;
		}
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(mContext.getApplicationContext(),NewsItemActivity.class);
			// NewsItemActivity reads this "url" extra and finishes if it is missing.
			i.putExtra("url", items.get(pos).url);
			mContext.startActivity(i);
		}
		
	}
}
