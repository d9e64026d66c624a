/*
 * Shows one car's name, price, thumbnail and overall rating, with a form for posting a user
 * review. Car data comes from static fields of CarResultActivity rather than from intent extras.
 * onCreate must configure the image loader before setXMLReference uses it. A review saved in the
 * "result" preferences is restored only when its car_id matches the current car. Posting validates
 * the rating, name and comment, builds a GET URL, and sends it on a PostReview thread. That thread
 * reports success or failure to the showPostingResult handler, which shows a toast.
 */
package com.priraro.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;

public class CarReviewActivity extends CarExpertsActivity {

	TextView priceTextView, rating,carNameTextView;
	Button postReview;
	String carName, carId, price, reviewName, reviewComment, reviewRating,
	imageURL, thumbnailURL,reviewEditable;
	EditText editName, editComment;
	RatingBar totalRating, userRating;
	boolean editable;
	/**
	 * Prefix joined to the relative thumbnail and full-image paths.
	 */
	String httpURL = "http://service.example/app/";

	ImageView thumbnailImageView;
	ImageView firstStar, secondStar, thirdStar, fourthStar, fifthStar;
	ImageLoader loader;

	int selectedStar = 0;
	RelativeLayout adLayout;
	Advertisement ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_activity);
		
		adLayout=(RelativeLayout)findViewById(R.id.advertisement);
		ads=new Advertisement(CarReviewActivity.this, adLayout, null);
		
		tracker.trackPageView("/car_search_review");

		// setImageFromUri must run before setXMLReference, which calls loader.displayImage, and
		// getDataFromIntent must run before it so the URLs and car data are set.
		setImageFromUri();
		getDataFromIntent();
		setXMLReference();
		setClickListeners();

	}

	@Override
	protected void onPause() {
		// Ad rotation is stopped before the superclass pauses and restarted in onResume before the
		// superclass resumes.
		if(ads!=null)
			ads.stop();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if(ads!=null)
			ads.start();
		super.onResume();
	}
	
	/**
	 * Copies static fields of CarResultActivity; the editable flag comes from checkEditable.
	 */
	protected void getDataFromIntent() {
		reviewEditable = CarResultActivity.reviewEditable;
		Log.i("check", "getDataFromIntent editable: " + reviewEditable);
		editable = checkEditable();
		carName = CarResultActivity.car_name;
		carId = CarResultActivity.car_id;
		price = CarResultActivity.car_price;
		thumbnailURL = CarResultActivity.thumbnailURL;
		Log.i("check", "getDataFromIntent thumbnail URl : " + thumbnailURL);
		imageURL = CarResultActivity.imageURL;
	}

	protected void setXMLReference() {
		carNameTextView = (TextView) findViewById(R.id.car_name);
		carNameTextView.setText(carName);
		priceTextView = (TextView) findViewById(R.id.exshowroom_price);
		priceTextView.setText(Helper.formatPrice(price));
		rating = (TextView) findViewById(R.id.ratingInNumbers);
		userRating = (RatingBar) findViewById(R.id.user_rating);
		editName = (EditText) findViewById(R.id.editName);
		editComment = (EditText) findViewById(R.id.editComment);
		totalRating = (RatingBar) findViewById(R.id.total_rating);

		thumbnailImageView = (ImageView) findViewById(R.id.thumbnail);
		thumbnailImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ZoomActivity.class);
				// The full-size image path, not the thumbnail, is passed to ZoomActivity as its
				// "url" extra.
				i.putExtra("url", httpURL + imageURL);
				startActivity(i);
			}
		});

		Log.i("check", "setXMLReference : httpurl ;" + httpURL);
		Log.i("check", "setXMLReference : thumbnail url " + thumbnailURL);
		Log.i("check", "setXMLReference thimbnail imageview : "
				+ thumbnailImageView);
		loader.displayImage(httpURL + thumbnailURL, thumbnailImageView);
		rating.setText("(" + CarResultActivity.rating + ")");
		// The same rating string is shown in parentheses, "4.5" as "(4.5)", and parsed for the
		// bar; a null or non-numeric value makes parseFloat throw.
		totalRating.setRating(Float.parseFloat(CarResultActivity.rating));
		postReview = (Button) findViewById(R.id.postReview);

		// Code to get the details of review from Shared Preference
		SharedPreferences pref = getSharedPreferences("result",
				MODE_PRIVATE);
		String prefCarId = pref.getString("car_id", null);
		String prefName, prefComment, prefRating;
		// A missing or different stored car id leaves the form empty; only a match restores the
		// saved name, comment and rating.
		if (prefCarId == null || !prefCarId.equals(CarResultActivity.car_id)) {
		} else {
			prefName = pref.getString("name", null);
			prefComment = pref.getString("comment", null);
			prefRating = pref.getString("rating", null);
			editName.setText(pref.getString("name", null));
			editComment.setText(pref.getString("comment", null));
			// Float.parseFloat throws on a null stored rating, so a saved entry is expected to
			// include "rating".
			userRating.setRating(Float.parseFloat(prefRating));
		}
	}

	protected void setClickListeners() {

		postReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A rating under half a star counts as no rating given.
				if (userRating.getRating() < 0.5) {
					Toast.makeText(CarReviewActivity.this,
							"Please give any review to proceed",
							Toast.LENGTH_LONG).show();

				} else if (editName.getText().toString() == null
						|| editName.getText().toString().equals("")) {
					Toast.makeText(CarReviewActivity.this,
							"Please type your Name", Toast.LENGTH_LONG).show();
				} else if (editName.getText().toString() == null
						|| editComment.getText().toString().equals("")) {
					Toast.makeText(CarReviewActivity.this,
							"Please type your Comment", Toast.LENGTH_LONG)
							.show();
				} 
				else {
					String imei=Helper.getUniqueId(CarReviewActivity.this);
					// Name, comment and car id are URL-encoded; the rating, the device id and the
					// key that Security.getKey derives from it are appended as they are.
					String url = "http://service.example/appv2/setReview.php?rating="
							+ userRating.getRating()
							+ "&name="
							+ URLEncoder.encode(editName.getText().toString())
							+ "&comment="
							+ URLEncoder.encode(editComment.getText()
									.toString()) + "&imei="+imei+"&cid=" 
							+ URLEncoder.encode(carId)+"&key="+Security.getKey(imei);

					// The request runs on its own thread, and the result comes back through the
					// handler.
					new PostReview(url).start();
				}

			}
		});
	}

	/**
	 * A non-null reviewEditable makes this read the name, comment and rating extras from the
	 * intent and return true; otherwise it leaves them unset.
	 */
	protected boolean checkEditable() {
		if (reviewEditable != null) {
			reviewName = this.getIntent().getStringExtra("name");
			reviewComment = this.getIntent().getStringExtra("comment");
			reviewRating = this.getIntent().getStringExtra("rating");
			return true;
		}
		return false;
	}

	protected void setImageFromUri() {
		// Configures the shared ImageLoader with 3 worker threads, a 2 MB frequency-limited memory
		// cache, an unlimited disk cache in the app's own cache directory, and 5 s connect and 20
		// s read timeouts.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "UniversalImageLoader/Cache");
		loader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
		.Builder(this)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY -1)
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		.discCache(new UnlimitedDiscCache(cacheDir))
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.imageDownloader(new BaseImageDownloader(this, 5*1000, 20*1000))
		.defaultDisplayImageOptions(options)
		.enableLogging()
		.build();
		loader.init(config);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Forwards every key event to the hosting parent activity, so this screen must be embedded
		// in one, because getParent() returns null otherwise.
		this.getParent().onKeyDown(keyCode, event);

		return super.onKeyDown(keyCode, event);
	}

	private class PostReview extends Thread {
		String url;

		public PostReview(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			String result = Helper.getContent(url);
			// Only a body of exactly "true" counts as success; anything else, including an empty
			// body, sends -1.
			if (result.equals("true")) {
				showPostingResult.sendEmptyMessage(0);
			} else
				showPostingResult.sendEmptyMessage(-1);

		}

	}

	/**
	 * Created on the main thread during construction, so the toasts are shown from the UI thread.
	 */
	private Handler showPostingResult = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Toast.makeText(CarReviewActivity.this,
						"Thankyou....Your review will be submitted",
						Toast.LENGTH_LONG).show();

			} else
				Toast.makeText(CarReviewActivity.this,
						"There is some network problem....Try again",
						Toast.LENGTH_SHORT).show();
		};
	};

}
