/*
 * Shows the list of top-rated cars. onCreate leaves at once when there is no data connection;
 * otherwise it sets up the header, menu and ads, then initialize shows an empty list under a
 * progress dialog and start runs the downloader on a new thread. The downloader turns each fetched
 * JSON element into a Top10 in items, then posts a message to uiUpdater. uiUpdater runs on the
 * main thread, dismisses the dialog and hands items to the adapter. Ads are stopped in onPause and
 * restarted in onResume.
 */
package com.priraro.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Vector;

import org.json.JSONObject;

public class TopTenCarsActivity extends CarExpertsActivity {
	RelativeLayout adLayout;
	Advertisement ads;
	ListView list;
	ProgressDialog dialog;
	TopTenCarsListAdapter adapter;
	Vector<Top10> items;
	private String TAG = "top10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top10);
		tracker.trackPageView("/top_10");
		if (!Helper.isDataConnectionAvailable(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.data_connection_needed),
					Toast.LENGTH_LONG).show();
			// Finishing here comes before initialize and start, so no list, dialog or download is
			// set up.
			finish();
			return;
		}
		setTitle("Top 10 Rated Cars");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, this.getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		this.setHomeVisibile(false);
		adLayout = (RelativeLayout) findViewById(R.id.advertisement);

		ads = new Advertisement(this, adLayout, null);
		initialize();
		start();
	}

	@Override
	protected void onPause() {
		// ads is only assigned once onCreate gets past the connection check, so it can still be
		// null here.
		if (ads != null) {
			ads.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (ads != null) {
			ads.start();
		}
		super.onResume();
	}

	private void initialize() {
		list = (ListView) this.findViewById(R.id.top10_listing);
		// The downloader fills items; the adapter is handed them on the UI thread once it is done.
		items = new Vector<Top10>();
		// The adapter starts on its own empty vector, so no rows appear until addAll swaps in
		// items.
		adapter = new TopTenCarsListAdapter(this, new Vector<Top10>());
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.show();
		list.setAdapter(adapter);
		list.setCacheColorHint(0);
	}

	private void start() {
		Thread t = new Thread(downloader);
		t.start();
	}

	private Runnable downloader = new Runnable() {
		int error = 0;

		@Override
		public void run() {
			try {
				// Each array element is the text of one JSON object, parsed again inside the loop.
				String[] cars = Helper
						.getArrayFromJson("http://priraro.com/autocarexpertsv2/getTopTenCars.php");
				Logger.e("No of cars in top rated cars=" + cars.length);
				Log.e(TAG, "No of cars in top rated cars=" + cars.length);
				for (int i = 0; i < cars.length; i++) {
					JSONObject jar = new JSONObject(cars[i]);
					Top10 item = new Top10();
					// optString returns "" for a missing key rather than throwing, so an element
					// with absent fields is still added; a missing rating reads as 0.
					item.carname = jar.optString(Top10.CAR_NAME);
					Log.e(TAG, "Carname= " + item.carname);
					item.cid = jar.optString(Top10.CID);
					item.mid = jar.optString(Top10.MID);
					item.modelname = jar.optString(Top10.MODEL_NAME);
					item.name = jar.optString(Top10.NAME);
					item.rating = jar.optString(Top10.RATING, "0");
					item.thumb = jar.optString(Top10.THUMB);
					item.total_reviews = jar.optString(Top10.TOTAL_REVIEWS);

					items.add(item);
				}
				// A what of 0 marks success. Any exception while fetching or parsing sends -1
				// instead, and items then keeps only the cars parsed before the failure.
				uiUpdater.sendEmptyMessage(0);
			} catch (Exception e) {
				uiUpdater.sendEmptyMessage(-1);
			}
		}

	};

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch the dialog and list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiUpdater = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Any exception from dismiss is ignored so the list update below still runs.
				dialog.dismiss();
			} catch (Exception e) {
			}
			switch (msg.what) {
			// Success and failure take the same path: after an error at the third element, the
			// list shows the first two cars, or none if the fetch itself failed.
			case -1:
			case 0:
				adapter.addAll(items);
				break;
			default:
				break;
			}
		}
	};
}
