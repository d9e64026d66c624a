/*
 * Shows a filterable, paged list of dealers or insurance agents fetched as JSON from the URL
 * passed in the intent. Each page is downloaded on a new background thread by downloader, which
 * fills the shared items and tempItems vectors and then sends a code to handle on the main thread.
 * handle dismisses the progress dialog and feeds the adapter. The Load more footer starts the next
 * page, a page ending in a null entry hides it, and ads start on resume and stop on pause.
 */
package com.priraro.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealersListingActivity extends CarExpertsActivity {
	ListView listing;
	EditText search;
	ProgressDialog progress;
	/**
	 * items holds every row loaded so far and tempItems only the last page; both are written on
	 * the download thread and read in handle.
	 */
	Vector<Listing> tempItems, items;
	ListingsAdapter adapter;
	Button loadMoreButton;
	/**
	 * getUrl adds 10 before each request, so pages are fetched at offsets 0, 10, 20 and so on.
	 */
	int offset = -10;
	EditText filterbox;
	RelativeLayout adLayout;
	Advertisement ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listing);

		listing = (ListView) findViewById(R.id.listing);
		adapter = new ListingsAdapter(this, null);
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		if (getIntent().getExtras() != null) {
			String feature = getIntent().getExtras().getString("feature");
			if (feature != null && feature.equals("insurance")) {
				setTitle("Insurance Agents");
				tracker.trackPageView("/insurance_listing");
			} else {
				setTitle("Car Accessories Dealers");
				tracker.trackPageView("/car_accessory_listing");
			}
		}
		adLayout = (RelativeLayout) findViewById(R.id.advertisement);
		HashMap<String, String> adsData = new HashMap<String, String>();
		if (getIntent().getExtras() != null) {
			// Ads are targeted by the city extra when extras exist.
			adsData.put("location", getIntent().getExtras()
					.getString("city"));
		}
		ads = new Advertisement(this, adLayout, adsData);
		loadMoreButton = (Button) getLayoutInflater().inflate(
				R.layout.load_more, null);
		loadMoreButton.setPadding(20, 20, 20, 20);
		listing.addFooterView(loadMoreButton);
		listing.setAdapter(adapter);
		listing.setCacheColorHint(0);
		filterbox = (EditText) findViewById(R.id.listing_filter);
		// Each text change refilters the adapter's rows.
		filterbox.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (adapter != null) {
					adapter.getFilter().filter(arg0);
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		progress = new ProgressDialog(this);
		progress.setMessage("Loading...");
		progress.setCancelable(false);

		items = new Vector<Listing>();
		// Each tap starts a new download thread; the non-cancelable progress dialog stays up until
		// handle dismisses it.
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progress.show();
				Thread t = new Thread(downloader);
				t.start();
			}
		});
		progress.show();
		Thread listUpdater = new Thread(downloader);
		listUpdater.start();

	}

	@Override
	protected void onResume() {
		if (ads != null)
			ads.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (ads != null)
			ads.stop();
		super.onPause();
	}

	private Runnable downloader = new Runnable() {
		public void run() {
			try {
				String downlaodString = Helper.getContent(getUrl());
				JSONArray jar = new JSONArray(downlaodString);
				// A new vector for each page, while items keeps growing across pages.
				tempItems = new Vector<Listing>();

				for (int i = 0; i < jar.length(); i++) {
					// A "null" entry marks the end of the listings
					if (jar.getString(i).equals("null")) {
						handle.sendEmptyMessage(-2);
						// break leaves only the loop, so message 0 still follows and the rows read
						// before the null entry are shown after the button is hidden.
						break;
					}
					JSONObject job = new JSONObject(jar.getString(i));
					Listing obj = new Listing();
					obj.name = job.optString("name");
					obj.address = job.optString("address");
					obj.contact = job.optString("contact");
					obj.promo = job.optString("promo");
					obj.sponsored = job.optBoolean("sponsored", false);
					Logger.e("Name " + obj.name + " Address:"
							+ obj.address);
					tempItems.add(obj);
					items.add(obj);
				}
				// the adapter takes the new rows on the UI thread
				handle.sendEmptyMessage(0);
			} catch (Exception e) {
				// Any download, parse or field error sends -1; rows already added to items on this
				// run stay there.
				Logger.e(e.toString());
				handle.sendEmptyMessage(-1);
			}
		}
	};

	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				progress.dismiss();
			} catch (Exception e) {

			}
			// An empty items list ends the activity whatever the code, so a failed first page
			// closes the screen while a failed later page only shows a toast.
			if (items.size() == 0) {
				Toast.makeText(
						getApplicationContext(),
						"Could not fetch data. The internet connection may be intermittent. Please try again",
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				switch (msg.what) {
				case 0:
					// On the first page both vectors hold the same rows, so items is added; later
					// pages add only tempItems. E.g. after two 10-row pages tempItems has 10 rows
					// and items 20, so just the new 10 go in.
					if (tempItems.size() != items.size()) {
						adapter.add(tempItems);
					} else {
						adapter.add(items);
					}
					adapter.notifyDataSetChanged();
					break;
				case -1:
					Toast.makeText(
							getApplicationContext(),
							"Could not fetch data. The internet connection may be intermittent. Please try again",
							Toast.LENGTH_LONG).show();
					break;
				case -2:
					loadMoreButton.setVisibility(Button.GONE);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Advances offset by 10 and appends it to the url extra; without that extra a fixed
	 * accessories endpoint is used. The intent must carry extras.
	 */
	private String getUrl() {
		String url = getIntent().getExtras().getString("url");
		offset += 10;
		String s;
		if (url != null) {
			Logger.e(url + String.valueOf(offset));
			s = url + String.valueOf(offset);
		} else {
			Logger.e("http://autoportal.example/api/v2/getCarAccessoriesListings.php?"
							+ offset + "&city=" + "New%20Delhi");
			s = "http://autoportal.example/api/v2/getCarAccessoriesListings.php?"
					+ offset + "&city=" + "New%20Delhi";
		}
		return s;
	}
}
