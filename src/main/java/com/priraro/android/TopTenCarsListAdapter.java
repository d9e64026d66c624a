/*
 * Turns a vector of Top10 entries into list rows. Each row shows the name, thumbnail, review
 * count, a rating bar and a score, and tapping it opens SelectActivity with the car's modelname
 * and carname. The constructor configures the shared ImageLoader before any row is drawn. addAll
 * replaces the backing vector and asks the list to redraw. getCount, getItem and getView all read
 * whichever vector is current.
 */
package com.priraro.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class TopTenCarsListAdapter extends BaseAdapter {
	Context mContext;
	Vector<Top10> items;

	public TopTenCarsListAdapter(Context context, Vector<Top10> itemList) {
		mContext = context;
		items = itemList;
		initialize();
	}

	public void addAll(Vector<Top10> itemList) {
		Log.d(TAG, "Adding " + itemList.size() + " items to the adapter");
		// The passed vector itself becomes the backing data, not a copy, so later changes to it
		// show up on the next redraw.
		items = itemList;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		Log.d(TAG, "getCount returns" + items.size());
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id follows the slot and not the car when the data is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.top10_item, parent, false);
		ImageView thumb = (ImageView) rowView
				.findViewById(R.id.top10_item_thumb);
		TextView name = (TextView) rowView.findViewById(R.id.top10_item_name);
		TextView total_reviews = (TextView) rowView
				.findViewById(R.id.top10_item_total_reviews);
		RatingBar rating = (RatingBar) rowView
				.findViewById(R.id.top10_item_ratingbar);
		RelativeLayout layout = (RelativeLayout) rowView
				.findViewById(R.id.top_10_layout);
		// The listener keeps position and reads items only when tapped, so it uses whichever
		// vector is current at that moment.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectActivity.class);
				intent.putExtra("brand", items.get(position).modelname);
				intent.putExtra("car", items.get(position).carname);
				mContext.startActivity(intent);
			}
		});

		TextView score = (TextView) rowView.findViewById(R.id.top10_item_score);
		name.setText(items.get(position).name);
		// thumb is appended to the server base path. The loader fetches it asynchronously and
		// caches it in memory and on disk, as set in initialize.
		imageLoader.displayImage(
				"http://priraro.com/autocarexpertsv2/"
						+ items.get(position).thumb, thumb);
		total_reviews
				.setText("Total reviews - " + items.get(position).total_reviews);
		// Float.parseFloat throws NumberFormatException on text that is not a number; a rating of
		// "4.5" sets the bar to 4.5f.
		rating.setRating(Float.parseFloat(items.get(position).rating));
		score.setText(items.get(position).rating);

		return rowView;
	}

	ImageLoader imageLoader;

	private void initialize() {
		// getInstance returns one process-wide loader, so every adapter created calls init on the
		// same object.
		imageLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				"UniversalImageLoader/Cache");
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		// Three download threads just below normal priority, a 2 MB (2 * 1024 * 1024 bytes)
		// frequency-limited memory cache, and an unbounded disk cache with hash-code file names.
		// The downloader has a 5 s connect timeout and a 20 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY-1)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(mContext, 5 * 1000, 20 * 1000))
				.defaultDisplayImageOptions(displayOptions).enableLogging()
				.build();
		imageLoader.init(config);
	}

	private String TAG = "top10";
}
