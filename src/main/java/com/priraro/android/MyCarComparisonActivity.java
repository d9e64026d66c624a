/*
 * Shows two cars side by side, fetched as a JSON array from the URL given in the launching
 * intent's "url" extra. onCreate binds the views, fills the city spinner, shows a progress dialog,
 * sets up the image loader, then starts a background thread that downloads the text into
 * getIntentData. The thread posts an empty message to handle, which runs on the main thread and
 * calls the parse and build steps in a fixed order. getJSONCarObject and getCar1Data/getCar2Data
 * fill the car fields that every later step reads. The line counter alternates row backgrounds
 * across the tech-spec and feature rows, and spinner selections swap the price text per city.
 */
package com.priraro.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also its own spinner listener, so city selections arrive in onItemSelected; onNothingSelected
 * does nothing.
 */
public class MyCarComparisonActivity extends CarExpertsActivity implements
		AdapterView.OnItemSelectedListener {
	TableLayout tableLayout;
	ImageView carLogo;
	/**
	 * The parsed download; elements 0 and 1 become car1Object and car2Object.
	 */
	JSONArray carObjectArray;
	JSONObject car1Object;
	JSONObject car2Object;
	/**
	 * Raw string values copied from each car object by getCar1Data; rating, tech_spec and features
	 * hold JSON text that is parsed again into the objects below.
	 */
	String car1Name;
	String car1Mileage;
	String car1Image;
	String car1Price;
	String car1Thumbnail;
	String car1Rating;
	String car1Tech;
	String car1Features;
	/**
	 * Parsed forms of the rating, tech_spec and features strings; each stays null if its parse in
	 * getCar1Data fails.
	 */
	JSONObject car1RatingObj;
	JSONObject car1TechObj;
	JSONArray car1FeaturesArray;
	String car2Name;
	String car2Mileage;
	String car2Image;
	String car2Price;
	String car2Thumbnail;
	String car2Rating;
	String car2Tech;
	String car2Features;
	JSONObject car2RatingObj;
	JSONObject car2TechObj;
	JSONArray car2FeaturesArray;
	TextView compCar1Price;
	TextView compCar2Price;
	ImageLoader loader;
	Bundle extras;
	/**
	 * Written by the download thread and read by getJSONCarObject on the main thread after handle
	 * receives its message.
	 */
	String getIntentData;
	ProgressDialog progressDialog;
	ImageView car1ImageView;
	ImageView car2ImageView;
	TextView car1QualityText;
	TextView car1CandCText;
	TextView car1NameTextView;
	TextView car2NameTextView;
	TextView carLooksText;
	RatingBar car1LooksRating;
	RatingBar car2LooksRating;
	TextView carTechText;
	RatingBar car1TechRating;
	RatingBar car2TechRating;
	RatingBar car1QualityRating;
	RatingBar car2QualityRating;
	RatingBar car1CandCRating;
	RatingBar car2CandCRating;
	Spinner spinner;
	LinearLayout shareView;
	/**
	 * Set by setScreenParameters before the download starts, and used as the base of every column
	 * width in the table.
	 */
	int screenHeight;
	int screenWidth;
	/**
	 * Prefix joined to thumbnail, image and share-image names to build full URLs.
	 */
	String httpURL = "http://vehicles.example/autoreview/";
	RelativeLayout adLayout;
	Advertisement ads;
	/**
	 * Kept so onBackPressed can interrupt a download still in progress.
	 */
	Thread thread;
	ImageView facebook;
	ImageView twitter;

	/**
	 * Order matters: views and spinner are bound first, the progress dialog is shown, and the
	 * image loader and screen size are set before the download thread starts, because the
	 * handler's steps use loader and screenWidth.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_comparison);

		tracker.trackPageView("/car_comparison");

        setTitle("Motor Review Hub");
		setUpHeaderFooter();
		myMenu = new MenuHandler(MyCarComparisonActivity.this,
				getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		setTitle("Car Comparison");
        adLayout = (RelativeLayout) findViewById(R.id.advertisement);
        ads = new Advertisement(this, adLayout, null);
		tableLayout = (TableLayout) findViewById(R.id.tableLayout);

		carLogo = (ImageView) findViewById(R.id.carLogo);
		// The same bundle supplies the "url" for the download and is read again for the Twitter
		// text in setShareAndRating.
		extras = getIntent().getExtras();

		shareView = (LinearLayout) findViewById(R.id.comparisonShareLinear);
		car1ImageView = (ImageView) findViewById(R.id.car1Logo);
		car2ImageView = (ImageView) findViewById(R.id.car2Logo);

		car1NameTextView = (TextView) findViewById(R.id.ComparisonShareCar1Name);
		car2NameTextView = (TextView) findViewById(R.id.ComparisonShareCar2Name);

		carLooksText = (TextView) findViewById(R.id.comparisonLooks);
		car1LooksRating = (RatingBar) findViewById(R.id.car1LooksRating);
		car2LooksRating = (RatingBar) findViewById(R.id.car2LooksRating);

		carTechText = (TextView) findViewById(R.id.comparisonTechnology);
		car1TechRating = (RatingBar) findViewById(R.id.car1TechRating);
		car2TechRating = (RatingBar) findViewById(R.id.car2TechRating);

		car1QualityRating = (RatingBar) findViewById(R.id.car1QualityRating);
		car2QualityRating = (RatingBar) findViewById(R.id.car2QualityRating);

		car1CandCRating = (RatingBar) findViewById(R.id.car1CandCRating);
		car2CandCRating = (RatingBar) findViewById(R.id.car2CandCRating);

		twitter = (ImageView) findViewById(R.id.comparisonShareTwitter);
		facebook = (ImageView) findViewById(R.id.comparisonShareFacebook);

		// Initialize Spinner
		spinner = (Spinner) findViewById(R.id.spinner);

		// itemArray is an instance field set at construction, so it already holds the nine city
		// names when the adapter is built here; spinner positions follow its order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, itemArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		compCar1Price = (TextView) findViewById(R.id.car1Price);
		compCar2Price = (TextView) findViewById(R.id.car2Price);
		// Dismissed by handle once the download thread reports back, whether or not the data turns
		// out usable.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Fetching data...");
		progressDialog.setCancelable(true);
		progressDialog.show();

		// A failure while configuring the image loader is logged and the activity closes at once,
		// before any download thread is started.
		try {
			setImageFromUri();
		} catch (Exception e) {
			Logger.e(e.toString());
			finish();
			return;
		}

		setScreenParameters();
		// Helper.getContent runs off the main thread; the result only reaches the UI through the
		// handle message.
		thread = new Thread(downloadingThread);
		thread.start();
	}

	/**
	 * Stops the advertisement while the activity is not in the foreground; onResume starts it
	 * again.
	 */
	@Override
	protected void onPause() {
		if (ads != null) {
			ads.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("check", "onResume");

		if (ads != null) {
			ads.start();
		}

		super.onResume();
	}

	/**
	 * Interrupts the download thread if it is still running before the usual back handling closes
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		if (thread.isAlive()) {
			thread.interrupt();
		}

		super.onBackPressed();
	}

	/**
	 * setPadding replaces all four sides, so a later call to setPaddingRightLeft on the same view
	 * would zero this top and bottom padding; the code uses this helper on rows and
	 * setPaddingRightLeft on cells.
	 */
	private void setPaddingTopBottom(View... views) {

		for (View view : views)
			view.setPadding(0, 3, 0, 3);

	}

	/**
	 * Sets 5 pixels left and right and zero top and bottom for each view passed.
	 */
	private void setPaddingRightLeft(View... views) {

		for (View view : views)
			view.setPadding(5, 0, 5, 0);

	}

	/**
	 * Sets the same 3-pixel top and bottom padding as setPaddingTopBottom, with zero on the left
	 * and right.
	 */
	private void setPaddingTopBottomLeftRight(View... views) {

		for (View view : views)
			view.setPadding(0, 3, 0, 3);

	}

	/**
	 * Running row count for the tech-spec and feature rows: odd values get white and even values
	 * get content_background. It starts at 1, and the 28 setTechSpecTableRowData calls leave it at
	 * 29, so the Features heading row is white.
	 */
	int line = 1;
	/**
	 * Position 0 matches the base "price" key; positions 1 to 8 match the "price_<City>" keys read
	 * in onItemSelected.
	 */
	String[] itemArray = { "Delhi", "Mumbai", "Kolkata", "Chennai",
			"Bangalore", "Ahmedabad", "Pune", "Hyderabad", "Chandigarh" };

	/**
	 * Pixels taken off the display width before it is split into columns.
	 */
	private final int LAYOUT_FIX_PADD = 50;

	/**
	 * Example: a 1080-pixel-wide display gives screenWidth 1030, so the label column is 1030/3 -
	 * 50 = 293 pixels and each car column is 343, using integer division.
	 */
	public void setScreenParameters() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels - LAYOUT_FIX_PADD;
	}

	/**
	 * Background body: downloads the comparison text and then signals handle with message 0; it
	 * touches no views itself.
	 */
	Runnable downloadingThread = new Runnable() {

		@Override
		public void run() {
			getIntentData = Helper.getContent(extras.getString("url"));
			handle.sendEmptyMessage(0);
		}

	};

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and its
	 * handleMessage may update views.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.i("check", "downloading is complete");

			// Each step depends on the earlier ones: the parse sets the car objects, the data
			// steps fill the fields, and the table rows are appended in call order, so mileage,
			// then tech specs, then features. Any exception that reaches here shows a toast and
			// closes the activity.
			try {
				progressDialog.dismiss();
				getJSONCarObject();
				getCar1Data();
				getCar2Data();
				setCarImage();
				setShareAndRating();
				setPrice();
				setMileage();
				setTechSpec();
				setFeatures();
			} catch (Exception e) {

				Toast.makeText(
						MyCarComparisonActivity.this.getApplicationContext(),
						"Could not fetch data. The internet connection may be intermittent. Please try again",
						Toast.LENGTH_LONG).show();

				MyCarComparisonActivity.this.finish();
			}
		}

	};

	/**
	 * Needs at least two elements; each element is read as a string and parsed again as an object.
	 * A JSONException shows a toast and calls finish, but does not throw, so the handler goes on
	 * to the next steps with whichever car objects were set.
	 */
	protected void getJSONCarObject() throws Exception {
		try {
			carObjectArray = new JSONArray(getIntentData);
			car1Object = new JSONObject(carObjectArray.getString(0));
			car2Object = new JSONObject(carObjectArray.getString(1));
		} catch (JSONException e) {
			Toast.makeText(
					MyCarComparisonActivity.this.getApplicationContext(),
					"Could not fetch data from the internet. Please try again",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Runs for the initial selection as well as for user choices; the city names in itemArray line
	 * up with the cases below.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions 1 to 8 read car1Object and car2Object directly, so nothing changes until
		// getJSONCarObject has succeeded.
		if (position != 0 && (car1Object == null || car2Object == null)) {
			return;
		}
		switch (position) {
		// Delhi uses the base "price" values stored by getCar1Data and getCar2Data rather than a
		// city-specific key.
		case 0:
			compCar1Price.setText(Helper.formatPrice(car1Price));
			compCar2Price.setText(Helper.formatPrice(car2Price));
			break;

		case 1:
			compCar1Price.setText(Helper.formatPrice(car1Object
					.optString("price_Mumbai", null)));
			compCar2Price.setText(Helper.formatPrice(car2Object
					.optString("price_Mumbai", null)));
			break;

		case 2:
			compCar1Price.setText(Helper.formatPrice(car1Object
					.optString("price_Kolkata", null)));
			compCar2Price.setText(Helper.formatPrice(car2Object
					.optString("price_Kolkata", null)));
			break;

		case 3:
			compCar1Price.setText(Helper.formatPrice(car1Object
					.optString("price_Chennai", null)));
			compCar2Price.setText(Helper.formatPrice(car2Object
					.optString("price_Chennai", null)));
			break;

		case 4:
			compCar1Price.setText(Helper.formatPrice(car1Object
					.optString("price_Bangalore", null)));
			compCar2Price.setText(Helper.formatPrice(car2Object
					.optString("price_Bangalore", null)));
			break;

		case 5:
			compCar1Price.setText(Helper.formatPrice(car1Object
					.optString("price_Ahmedabad", null)));
			compCar2Price.setText(Helper.formatPrice(car2Object
					.optString("price_Ahmedabad", null)));
			break;

		case 6:
			compCar1Price.setText(Helper.formatPrice(car1Object
					.optString("price_Pune", null)));
			compCar2Price.setText(Helper.formatPrice(car2Object
					.optString("price_Pune", null)));
			break;

		case 7:
			compCar1Price.setText(Helper.formatPrice(car1Object
					.optString("price_Hyderabad", null)));
			compCar2Price.setText(Helper.formatPrice(car2Object
					.optString("price_Hyderabad", null)));
			break;

		case 8:
			compCar1Price.setText(Helper.formatPrice(car1Object
					.optString("price_Chandigarh", null)));
			compCar2Price.setText(Helper.formatPrice(car2Object
					.optString("price_Chandigarh", null)));
			break;

		default:
			compCar1Price.setText(Helper.formatPrice(car1Price));
			compCar2Price.setText(Helper.formatPrice(car2Price));
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Copies the fields with optString and a null default, so a missing key leaves its field null.
	 * A null car object only raises a short toast and returns without throwing.
	 */
	protected void getCar1Data() throws Exception {
		if (car1Object != null) {
			car1Name = car1Object.optString("name", null);
			car1Price = car1Object.optString("price", null);
			car1Mileage = car1Object.optString("mileage", null);
			car1Image = car1Object.optString("image", null);
			car1Thumbnail = car1Object.optString("thumbnail", null);
			car1Rating = car1Object.optString("rating", null);
			car1Tech = car1Object.optString("tech_spec", null);
			car1Features = car1Object.optString("features", null);

			// The three parses share one try, so if the rating text fails, the tech and features
			// objects are not parsed either and stay null; the error is only printed.
			try {
				car1RatingObj = new JSONObject(car1Rating);
				car1TechObj = new JSONObject(car1Tech);
				car1FeaturesArray = new JSONArray(car1Features);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(MyCarComparisonActivity.this.getApplicationContext(),
					"Problem in data", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Mirrors getCar1Data for the second car, with the same null and parse-failure behaviour.
	 */
	protected void getCar2Data() throws Exception {
		if (car2Object != null) {
			car2Name = car2Object.optString("name", null);
			car2Price = car2Object.optString("price", null);
			car2Mileage = car2Object.optString("mileage", null);
			car2Image = car2Object.optString("image", null);
			car2Thumbnail = car2Object.optString("thumbnail", null);
			car2Rating = car2Object.optString("rating", null);
			car2Tech = car2Object.optString("tech_spec", null);
			car2Features = car2Object.optString("features", null);

			try {
				car2RatingObj = new JSONObject(car2Rating);
				car2TechObj = new JSONObject(car2Tech);
				car2FeaturesArray = new JSONArray(car2Features);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(MyCarComparisonActivity.this.getApplicationContext(),
					"Problem in data", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sets up both thumbnails and their tap actions; it needs loader to be set by setImageFromUri
	 * first.
	 */
	protected void setCarImage() throws Exception {

		// The header's label column is 50 pixels narrower than each car column, matching the table
		// rows below it.
		carLogo.setMinimumWidth(screenWidth / 3 - 50);
		car1ImageView.setMinimumWidth(screenWidth / 3);
		car2ImageView.setMinimumWidth(screenWidth / 3);

		car1ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The click handler reads the image key again at tap time; when present,
				// ZoomActivity is given the full URL httpURL plus that name.
				if (car1Object.optString("image", null) != null) {
					Intent i = new Intent(MyCarComparisonActivity.this
							.getApplicationContext(), ZoomActivity.class);
					i.putExtra("url", httpURL
							+ car1Object.optString("image", null));
					startActivity(i);
				} else
					Toast.makeText(
							MyCarComparisonActivity.this
									.getApplicationContext(),
							"Sorry! Larger image not available",
							Toast.LENGTH_LONG).show();

			}

		});

		car2ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (car2Object.optString("image", null) != null) {
					Intent i = new Intent(MyCarComparisonActivity.this
							.getApplicationContext(), ZoomActivity.class);
					i.putExtra("url", httpURL
							+ car2Object.optString("image", null));
					startActivity(i);
				} else
					Toast.makeText(
							MyCarComparisonActivity.this
									.getApplicationContext(),
							"Sorry! Larger image not available",
							Toast.LENGTH_LONG).show();
			}

		});

		// Thumbnails load through the configured ImageLoader, which caches them in memory and on
		// disc.
		loader.displayImage(httpURL + car1Thumbnail, car1ImageView);
		loader.displayImage(httpURL + car2Thumbnail, car2ImageView);

	}

	/**
	 * Fills names, the four rating bars and the share buttons. Its own catch shows a toast and
	 * calls finish without throwing, so the handler still goes on to setPrice and the later steps.
	 */
	protected void setShareAndRating() throws Exception {

		try {
			shareView.setMinimumWidth(screenWidth / 3 - 50);
			shareView.setGravity(Gravity.CENTER);

			car1NameTextView.setMinimumWidth(screenWidth / 3);
			car1NameTextView.setMaxWidth(screenWidth / 3 + 10);
			car1NameTextView.setGravity(Gravity.CENTER);
			car1NameTextView.setMaxLines(3);
			car2NameTextView.setMinimumWidth(screenWidth / 3);
			car2NameTextView.setMaxWidth(screenWidth / 3 + 10);
			car2NameTextView.setGravity(Gravity.CENTER);
			car2NameTextView.setMaxLines(3);
			car1NameTextView.setText(car1Name);
			car2NameTextView.setText(car2Name);

			carLooksText.setMinimumWidth(screenWidth / 3 - 50);
			carTechText.setMinimumWidth(screenWidth / 3 - 50);

			// A missing rating key defaults to "0"; a non-numeric value makes parseFloat throw,
			// and a null rating object throws too, both landing in the catch below.
			car1LooksRating.setRating(Float.parseFloat(car1RatingObj.optString(
					"looks", "0")));
			car2LooksRating.setRating(Float.parseFloat(car2RatingObj.optString(
					"looks", "0")));

			car1TechRating.setRating(Float.parseFloat(car1RatingObj.optString(
					"technology", "0")));
			car2TechRating.setRating(Float.parseFloat(car2RatingObj.optString(
					"technology", "0")));

			car1QualityRating.setRating(Float.parseFloat(car1RatingObj
					.optString("ride_quality", "0")));
			car2QualityRating.setRating(Float.parseFloat(car2RatingObj
					.optString("ride_quality", "0")));

			car1CandCRating.setRating(Float.parseFloat(car1RatingObj.optString(
					"comfort", "0")));
			car2CandCRating.setRating(Float.parseFloat(car2RatingObj.optString(
					"comfort", "0")));

			// The Facebook post uses the car names and car 1's thumbnail URL.
			String fbDescription = "I just compared "
					+ car1Name
					+ " and "
					+ car2Name
					+ " on my Motor Review Hub Android App and I am totally satisfied with the amount information this App provides. Download the App for yourself from here: https://play.google.com/store/apps/details?id=com.priraro.android";
			String fbCaption = car1Name + " v/s " + car2Name;
			String fbImage = httpURL + car1Thumbnail;
			String fbLink = "https://play.google.com/store/apps/details?id=com.priraro.android";

			facebook
					.setOnClickListener(new FshareOnClickListener(
							MyCarComparisonActivity.this, fbCaption,
							fbDescription, fbLink, "Motor Review Hub",
							fbImage));

			// The Twitter text is built from the brandA, carA, brandB and carB extras; with no
			// extras the default Twitter listener is used.
			if (getIntent().getExtras() != null) {
				Bundle data = getIntent().getExtras();
				String twitterText = "Just compared " + data.getString("brandA")
						+ " " + data.getString("carA") + " and "
						+ data.getString("brandB") + " " + data.getString("carB")
						+ " via @motorreviewhub android app https://t.co/x0w4NmBY";
				twitter.setOnClickListener(new TwitterDefaultOnClickListener(MyCarComparisonActivity.this, twitterText));
			}
			else {
				twitter.setOnClickListener(new TwitterDefaultOnClickListener(MyCarComparisonActivity.this));
			}
		} catch (Exception e) {
			Toast.makeText(
					MyCarComparisonActivity.this.getApplicationContext(),
					"Could not fetch data. The internet connection may be intermittent. Please try again",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Shows the base prices under the "Ex-showRoom Price" label; the spinner later replaces these
	 * texts with city prices.
	 */
	protected void setPrice() throws Exception {

		LinearLayout linear = (LinearLayout) findViewById(R.id.priceLinear);
		TextView leftText = (TextView) findViewById(R.id.compPrice);

		linear.setMinimumWidth(screenWidth / 3 - 50);
		leftText.setGravity(Gravity.CENTER);
		leftText.setTextColor(getResources().getColor(R.color.sky_blue));

		compCar1Price.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, linear.getWidth() / 3 - 10));
		compCar1Price.setGravity(Gravity.CENTER);
		compCar1Price.setTextColor(getResources().getColor(R.color.grey));

		compCar2Price.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, linear.getWidth() / 3 - 10));
		compCar2Price.setGravity(Gravity.CENTER);
		compCar2Price.setTextColor(getResources().getColor(R.color.grey));

		leftText.setText(Html.fromHtml("<b>Ex-showRoom Price</b>"));
		compCar1Price.setText(Helper.formatPrice(car1Price));
		compCar2Price.setText(Helper.formatPrice(car2Price));

		setPaddingRightLeft(leftText, compCar1Price, compCar2Price);
	}

	/**
	 * The mileage row reads the car objects directly and always uses content_background, without
	 * advancing the line counter.
	 */
	protected void setMileage() throws Exception {
		TableRow row = new TableRow(this);
		TextView left = new TextView(this);
		TextView centre = new TextView(this);
		TextView right = new TextView(this);

		setPaddingTopBottom(row);
		setPaddingRightLeft(centre, right, left);
		row.setBackgroundColor(getResources().getColor(
				R.color.content_background));
		left.setGravity(Gravity.LEFT);
		left.setTextColor(getResources().getColor(R.color.sky_blue));
		centre.setGravity(Gravity.CENTER_HORIZONTAL);
		centre.setTextColor(getResources().getColor(R.color.grey));
		right.setGravity(Gravity.CENTER_HORIZONTAL);
		right.setTextColor(getResources().getColor(R.color.grey));
		left.setText(Html.fromHtml("<b>Mileage</b>"));
		centre.setText(car1Object.optString("mileage", null));
		right.setText(car2Object.optString("mileage", null));

		row.addView(left);
		row.addView(centre);
		row.addView(right);

		tableLayout.addView(row);
	}

	/**
	 * Appends 28 rows: section headings are passed with an empty key, and detail rows pass a key
	 * read from string resources that is looked up in each car's tech_spec object.
	 */
	protected void setTechSpec() throws Exception {

		setTechSpecTableRowData("<b>Tech_Specifications</b>", "");
		setTechSpecTableRowData("Dimensions", "");
		setTechSpecTableRowData("Overall Width(mm)",
				getString(R.string.dimensions_width));
		setTechSpecTableRowData("Overall Length(mm)",
				getString(R.string.dimensions_length));
		setTechSpecTableRowData("Overall Height(mm)",
				getString(R.string.dimensions_height));
		setTechSpecTableRowData("WheelBase(mm)",
				getString(R.string.dimensions_wheelbase));
		setTechSpecTableRowData("Ground Clearance(mm)",
				getString(R.string.dimensions_ground));
		setTechSpecTableRowData("Turning Radius(m)",
				getString(R.string.dimensions_radius));
		setTechSpecTableRowData("Fuel Tank Capacity(l)",
				getString(R.string.dimensions_fuel));
		setTechSpecTableRowData("Kerb Weight(kg)",
				getString(R.string.dimensions_kerb));
		setTechSpecTableRowData("Boot Space(l)",
				getString(R.string.dimensions_boot));

		setTechSpecTableRowData("Engine", "");
		setTechSpecTableRowData("Type", getString(R.string.engine_type));
		setTechSpecTableRowData("Displacement(cc)",
				getString(R.string.engine_displacement));
		setTechSpecTableRowData("Max. Power(PS/rpm)",
				getString(R.string.engine_power));
		setTechSpecTableRowData("Max. Torque(Nm/rpm)",
				getString(R.string.engine_torque));
		setTechSpecTableRowData("FuelType", getString(R.string.engine_fuel_type));

		setTechSpecTableRowData("Transmission", "");
		setTechSpecTableRowData("Type", getString(R.string.transmission_type));

		setTechSpecTableRowData("Suspension", "");
		setTechSpecTableRowData("Front", getString(R.string.suspension_front));
		setTechSpecTableRowData("Rear", getString(R.string.suspension_rear));

		setTechSpecTableRowData("Brakes", "");
		setTechSpecTableRowData("Front", getString(R.string.brakes_front));
		setTechSpecTableRowData("Rear", getString(R.string.brakes_rear));

		setTechSpecTableRowData("Tyres", "");
		setTechSpecTableRowData("Front", getString(R.string.tyres_front));
		setTechSpecTableRowData("Rear", getString(R.string.tyres_rear));
	}

	/**
	 * Builds one three-column row and appends it to tableLayout. The label column is screenWidth/3
	 * - 50 wide and each car column is screenWidth/3, with up to six lines each.
	 */
	protected void setTechSpecTableRowData(String heading, String keyName)
			throws Exception {
		TableRow row = new TableRow(this);
		setPaddingTopBottom(row);
		// The colour is chosen from line before it is incremented at the end, so consecutive calls
		// alternate.
		if (line % 2 == 0) {
			row.setBackgroundColor(getResources().getColor(
					R.color.content_background));
		} else {
			row.setBackgroundColor(getResources().getColor(R.color.white));
		}

		TextView left = new TextView(this);
		left.setMaxLines(6);
		TextView centre = new TextView(this);
		centre.setMaxLines(6);
		TextView right = new TextView(this);
		right.setMaxLines(6);
		right.setSingleLine(false);

		left.setWidth(screenWidth / 3 - 50);
		left.setGravity(Gravity.LEFT);
		left.setTextColor(getResources().getColor(R.color.sky_blue));

		centre.setWidth(screenWidth / 3);
		centre.setGravity(Gravity.CENTER_HORIZONTAL);
		centre.setTextColor(getResources().getColor(R.color.grey));

		right.setWidth(screenWidth / 3);
		right.setGravity(Gravity.CENTER);
		right.setTextColor(getResources().getColor(R.color.grey));

		// With a key, each car's value is shown as HTML when present, and the label becomes
		// centred grey. A null tech object throws here and ends the handler's run with its toast
		// and finish.
		if (!keyName.equals("")) {

			String car1Data = car1TechObj.optString(keyName, null);

			if (car1Data != null) {
				centre.setText(Html.fromHtml(car1Data));
			}

			String car2Data = car2TechObj.optString(keyName, null);

			if (car2Data != null) {
				right.setText(Html.fromHtml(car2Data));
			}

			left.setGravity(Gravity.CENTER);
			left.setTextColor(getResources().getColor(R.color.grey));

		} else {
			centre.setText(Html.fromHtml(""));
			centre.setText(Html.fromHtml(""));
		}

		// Empty-key rows keep the left-aligned sky-blue style, so section headings stand apart
		// from the detail rows.
		left.setText(Html.fromHtml(heading));
		setPaddingRightLeft(left, right, centre);

		row.addView(left);
		row.addView(centre);
		row.addView(right);
		tableLayout.addView(row);
		line++;
	}

	/**
	 * Adds a Features heading row, then for each entry of car 1's features array a heading row
	 * with both cars' "heading" values, followed by data rows. Entries are paired by index with
	 * car 2's array. Any JSONException, including car 2 having fewer entries, ends the method
	 * quietly and keeps the rows already added.
	 */
	protected void setFeatures() throws Exception {
		try {
			TableRow FeaturesRow = new TableRow(this);
			setPaddingTopBottom(FeaturesRow);
			if (line % 2 == 0) {
				FeaturesRow.setBackgroundColor(getResources().getColor(
						R.color.content_background));
			} else {
				FeaturesRow.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			line++;

			TextView features = new TextView(this);
			features.setText(Html.fromHtml("<b>Features</b>"));
			features.setTextColor(getResources().getColor(R.color.sky_blue));

			FeaturesRow.addView(features);
			tableLayout.addView(FeaturesRow);

			// The outer count comes from car 1 only; a null car1FeaturesArray throws outside the
			// JSON catch and reaches the handler's catch.
			for (int i = 0; i < car1FeaturesArray.length(); i++) {

				TableRow featuresRowHeading = new TableRow(this);
				setPaddingTopBottom(featuresRowHeading);
				if (line % 2 == 0) {
					featuresRowHeading.setBackgroundColor(getResources()
							.getColor(R.color.content_background));
				} else {
					featuresRowHeading.setBackgroundColor(getResources()
							.getColor(R.color.white));
				}
				line++;

				TextView left = new TextView(this);
				TextView centre = new TextView(this);
				TextView right = new TextView(this);

				setPaddingRightLeft(left, centre, right);
				left.setWidth(screenWidth / 3 - 50);
				centre.setWidth(screenWidth / 3);
				right.setWidth(screenWidth / 3);
				centre.setGravity(Gravity.CENTER_HORIZONTAL);
				right.setGravity(Gravity.CENTER_HORIZONTAL);

				centre.setTextColor(getResources().getColor(R.color.sky_blue));
				right.setTextColor(getResources().getColor(R.color.sky_blue));

				// Each feature entry is stored as JSON text and parsed again into an object with
				// "heading" and "data".
				JSONObject JsonFeaturesObject1 = new JSONObject(
						car1FeaturesArray.getString(i));
				JSONObject JsonFeaturesObject2 = new JSONObject(
						car2FeaturesArray.getString(i));

				left.setText(Html.fromHtml("     "));
				centre.setText(Html.fromHtml(JsonFeaturesObject1.optString(
						"heading", null)));
				right.setText(Html.fromHtml(JsonFeaturesObject2.optString(
						"heading", null)));

				featuresRowHeading.addView(left);
				featuresRowHeading.addView(centre);
				featuresRowHeading.addView(right);
				tableLayout.addView(featuresRowHeading);

				JSONArray featuresDataArray1 = new JSONArray(
						JsonFeaturesObject1.optString("data", null));
				JSONArray featuresDataArray2 = new JSONArray(
						JsonFeaturesObject2.optString("data", null));

				if (featuresDataArray1 != null & featuresDataArray2 != null) {
					// one row per entry of the longer of both lists
					for (int j = 0; j < (featuresDataArray1.length() > featuresDataArray2
							.length() ? featuresDataArray1.length()
							: featuresDataArray2.length()); j++) {

						TableRow featuresRowData = new TableRow(this);
						setPaddingTopBottom(featuresRowData);
						if (line % 2 == 0) {
							featuresRowData
									.setBackgroundColor(getResources()
											.getColor(
													R.color.content_background));
						} else {
							featuresRowData.setBackgroundColor(getResources()
									.getColor(R.color.white));
						}
						line++;

						TextView rowDataLeft = new TextView(this);
						TextView rowDataCentre = new TextView(this);
						TextView rowDataRight = new TextView(this);
						setPaddingRightLeft(rowDataCentre, rowDataLeft,
								rowDataRight);
						rowDataCentre.setGravity(Gravity.CENTER_HORIZONTAL);
						rowDataRight.setGravity(Gravity.CENTER_HORIZONTAL);
						rowDataCentre.setTextColor(getResources().getColor(
								R.color.grey));
						rowDataRight.setTextColor(getResources().getColor(
								R.color.grey));

						rowDataLeft.setWidth(screenWidth / 3 - 50);
						rowDataCentre.setWidth(screenWidth / 3);
						rowDataRight.setWidth(screenWidth / 3);

						rowDataLeft.setText(Html.fromHtml("   "));
						// Example: car 1 has 3 data entries and car 2 has 5, so 5 rows are built,
						// and car 1's column stays blank for rows 3 and 4.
						if (j < featuresDataArray1.length()) {
							rowDataCentre.setText(Html
									.fromHtml(featuresDataArray1.getString(j)));
						}
						if (j < featuresDataArray2.length()) {
							rowDataRight.setText(Html
									.fromHtml(featuresDataArray2.getString(j)));
						}

						featuresRowData.addView(rowDataLeft);
						featuresRowData.addView(rowDataCentre);
						featuresRowData.addView(rowDataRight);
						tableLayout.addView(featuresRowData);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configures the shared ImageLoader instance used by setCarImage, with disc files under
	 * "UniversalImageLoader/Cache" in the app's own cache directory.
	 */
	protected void setImageFromUri() throws Exception {

		File cacheDir = StorageUtils.getOwnCacheDirectory(this,
				"UniversalImageLoader/Cache");

		loader = ImageLoader.getInstance();
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();

		// Three loader threads at one below normal priority; a frequency-limited memory cache of 2
		// * 1024 * 1024 = 2,097,152 bytes; an unlimited disc cache with hash-code file names; a
		// downloader with a 5000 ms connect and 20000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this, 5000, 20000))
				.defaultDisplayImageOptions(displayOptions).enableLogging()
				.build();

		loader.init(config);

	}
}
