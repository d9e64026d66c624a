/*
 * Shows a car's reviews, which arrive as a serialized list in the launching intent, and appends
 * further pages fetched from a server on request. onCreate reads the "reviews" list and the "cid"
 * extra, and closes with a toast when the extras or the list are missing. The list goes into an
 * inner adapter that holds the same List object. Tapping the load-more text runs a background
 * Runnable that parses the next page into temp and posts message 0 (append the page) or -1 (no
 * more data) to a main-thread Handler. The review button returns RESULT_OK with a tab extra and
 * closes.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * loads a static amount of data once
 * gets more data on request from server
 *
 */
public class CarResultReviewActivity extends CarExpertsActivity {

	Bundle data;
	List<ReviewComment> items;
	CarResultReviewAdapter adapter;
	ListView list;
	TextView loadMore, noReviews;
	/**
	 * Filled by the worker thread and read by the handler when message 0 arrives; each fetch
	 * replaces it with a new list.
	 */
	ArrayList<ReviewComment> temp;
	Button review;
	String cid;	//car id
	RelativeLayout adLayout;
	Advertisement ads;

	/**
	 * Start index sent with the next request. It begins at 10 and grows by 10 after each parsed
	 * page, so successive requests ask for 10, 20, 30.
	 */
	private int offset=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_review);
		this.setTitle("Motor Review Guide");
		setUpHeaderFooter();
		myMenu=new MenuHandler(CarResultReviewActivity.this,getLayoutInflater());
		mMenu=myMenu.getCustomMenu();
		
		tracker.trackPageView("/car_search_review");
		
		adLayout=(RelativeLayout)findViewById(R.id.advertisement);
		noReviews=(TextView) findViewById(R.id.result_review_no_review_text);
		ads=new Advertisement(CarResultReviewActivity.this, adLayout, null);
		list=(ListView)findViewById(R.id.result_review_listing);
		loadMore=(TextView) findViewById(R.id.result_review_loadMoreText);
		loadMore.setOnClickListener(new OnClickListeners());

		review=(Button)findViewById(R.id.result_review_review);
		review.setOnClickListener(new OnClickListeners());

		data=this.getIntent().getExtras();
		if(data==null)
		{
			Toast.makeText(this.getApplicationContext(), "No reviews to show", Toast.LENGTH_LONG).show();
			finish();
		}
		else
		{
			// Unchecked cast; a missing "reviews" key gives null, which the branch below handles.
			items=(List<ReviewComment>) data.getSerializable("reviews");
			cid=data.getString("cid");
			if(items==null)
			{
				Toast.makeText(this.getApplicationContext(), "Could not fetch data. The internet connection may be intermittent. Please try again", Toast.LENGTH_LONG).show();
				finish();
			}			
			else
			{
				// With an empty list, the list and load-more control are hidden and the no-reviews
				// text is shown, but the adapter is still attached below.
				if(items.size()==0){
					loadMore.setVisibility(View.GONE);	
					list.setVisibility(View.GONE);
					noReviews.setVisibility(View.VISIBLE);
				}

				printReviewInLogs();
				adapter=new CarResultReviewAdapter(items);
				list.setAdapter(adapter);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(ads!=null)
			ads.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(ads!=null)
			ads.start();
	}

	private String getNameFormatted(String name)
	{
		return name;
	}

	private String getDateFormatted(String date)
	{		
		return "Date of post: "+date;
	}

	private String getCommentFormatted()
	{		
		return "Review: ";
	}

	private class OnClickListeners implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.result_review_loadMoreText:
				// The control is hidden while the request runs. Message 0 shows it again and
				// message -1 removes it for good.
				new Thread(loadMoreThread).start();
				loadMore.setVisibility(View.INVISIBLE);
				break;

			case R.id.result_review_review:{
				//switch to review tab
				Intent i=new Intent();
				// Tab index 1 is handed back to the caller through setResult for it to act on.
				i.putExtra("tab", 1);
				setResult(Activity.RESULT_OK, i);
				finish();
			}	
			break;
			default:
				break;
			}
		}

	}

	private class CarResultReviewAdapter extends BaseAdapter
	{
		/**
		 * The same List object as the activity's items, so add and addAll change both and getCount
		 * follows them.
		 */
		List<ReviewComment> reviews;

		public void add(ReviewComment r)
		{
			reviews.add(r);
			notifyDataSetChanged();
		}

		public void addAll(ArrayList<ReviewComment> vector)
		{
			reviews.addAll(vector);
			notifyDataSetChanged();
		}

		public CarResultReviewAdapter(List<ReviewComment> r) {
			this.reviews=r;
		}

		@Override
		public int getCount() {
			return reviews.size();
		}

		@Override
		public Object getItem(int position) {
			return reviews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater=(LayoutInflater) CarResultReviewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call; convertView is not reused.
			View rowView=inflater.inflate(R.layout.result_review_item, null);

			TextView name=(TextView) rowView.findViewById(R.id.result_review_name);
			TextView date=(TextView) rowView.findViewById(R.id.result_review_date);
			TextView comment=(TextView) rowView.findViewById(R.id.result_review_comment);
			RatingBar rating=(RatingBar) rowView.findViewById(R.id.result_review_ratingbar);

			name.setText(reviews.get(position).name);			
			
		    Calendar cal = new GregorianCalendar();
		    // The timestamp is in seconds and is scaled to milliseconds in long arithmetic, so
		    // "1000" becomes 1,000,000 ms. A non-numeric value, such as the empty string optString
		    // gives for a missing key, makes parseLong throw.
		    cal.setTimeInMillis(1000*Long.parseLong(reviews.get(position).timestamp));
		    Logger.e("timestamp of review="+reviews.get(position).timestamp);
		    Logger.e(cal.getTime().toGMTString());
			// Calendar.MONTH counts from 0, hence the +1. The fourth of July has month index 6 and
			// is printed as "4/7/" followed by the year.
			String dateString=cal.get(Calendar.DATE)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
			date.setText(dateString);
			comment.setText(reviews.get(position).comment);
			rating.setRating(reviews.get(position).rating);
			return rowView;
		}

	}

	private Runnable loadMoreThread=new Runnable() {

		@Override
		public void run() {
			try{
				// cid and offset are appended to the query without URL encoding.
				String url="http://service.example/appv2/getMoreReviews.php?cid="+cid+"&offset="+offset;
				Logger.d(url);
				String newReviews=Helper.getContent(url);
				Logger.e(newReviews);
				// An exact "[null]" body means no more reviews: message -1 is sent and nothing is
				// parsed or appended.
				if(newReviews.equals("[null]"))
					nullReceived();
				else
				{
					JSONArray jar=new JSONArray(newReviews);
					temp=new ArrayList<ReviewComment>();

					for(int i=0;i<jar.length();i++)
					{
						String rev=jar.getString(i);
						// A "null" element sends -1, but the loop goes on and message 0 still
						// follows. Handled in order, -1 removes load-more and then 0 appends the
						// partial page while leaving the control hidden.
						if(rev!=null && !rev.equals("null"))
						{
							ReviewComment com=new ReviewComment();
							JSONObject job=new JSONObject(rev);
							com.comment=job.optString("comment");
							com.name=job.optString("name");
							// optDouble yields NaN for a missing or non-numeric rating, and the
							// cast keeps it as a float NaN.
							com.rating=(float) job.optDouble("rating");
							com.timestamp=job.optString("timestamp");
							//review comment added to temporary list
							temp.add(com);
						}
						else
							nullReceived();	//the null string received and not an empty body
					}
					// The offset advances only after the whole array has been parsed without an
					// exception.
					offset=offset+10;
					handleLoadMore.sendEmptyMessage(0);
				}

			}catch(Exception e)
			{
				// Network and JSON failures are only logged; no message is sent, so the load-more
				// control stays invisible.
				Logger.e(e.toString());
			}
		}
	};

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and the adapter.
	 */
	private Handler handleLoadMore=new Handler()
	{
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:	//correct message received, render into listview
				if(loadMore!=null)
					loadMore.setVisibility(View.VISIBLE);	
				//if this zero is not received too, then loadMore is not updated
				adapter.addAll(temp);
				break;

			case -1:
				//null received, do not render anything, render invisiblity to loadmore
				if(loadMore!=null)
					loadMore.setVisibility(View.GONE);	
				// Clearing the field makes later 0 messages skip re-showing the control, so it
				// stays gone.
				loadMore=null;
				break;
			default:
				break;
			}			
		};
	};

	//signals that no more reviews are available
	private void nullReceived()
	{
		handleLoadMore.sendEmptyMessage(-1);		
	}

	/**
	 * Logs the index, name and comment of each review received through the intent.
	 */
	private void printReviewInLogs(){
		Logger.e("CarResultReview: Printing logs");
		if(items!=null){
			for(int i=0;i<items.size();i++){
				Logger.i("review no "+i+" name="+items.get(i).name+" comment="+items.get(i).comment);
			}
		}
	}
}
