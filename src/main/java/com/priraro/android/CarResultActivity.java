/*
 * Shows the details of one car inside a tab host. onCreate starts a background thread that fetches
 * the JSON document at the URL in the intent extras. The main-thread handler then parses that
 * document and fills four tables (user reviews, technical specs, features and dealers), along with
 * the name, price and thumbnail. getJSONData stores the parsed arrays in fields, and the set*Data
 * methods read them, so it has to run before them. More reviews arrive a page at a time: a worker
 * fetches the next page at the current offset, and a second handler swaps in the new array and
 * appends it through setReviewData. The user's own editable review is copied into static fields
 * and into the "result" preferences, which onCreate clears.
 */
package com.priraro.android;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarResultActivity extends CarExpertsActivity {
	Bundle extras;
	LayoutInflater inflater;
	TextView carName;
	ImageView facebook,twitter,shareChooser;
	/**
	 * Base prefix for images; thumbnailURL and imageURL are relative paths appended to it, both
	 * for display and for the zoom screen.
	 */
	String httpURL = "http://autodata.example/images/";
	/**
	 * Static, so every instance of this activity shares these values, and the latest getJSONData
	 * call overwrites them for all of them.
	 */
	static String imageURL,thumbnailURL,car_name,car_id,car_price;
	JSONArray TechSpecJsonArray,JsonReviewArray,JsonFeaturesArray,JsonDealersArray;
	JSONObject JsonObject;
	Button userReviewButton,techSpecButton,carFeaturesButton,compare,loadMore;
	/**
	 * Raw JSON text of the sub-arrays, as taken from the top-level object before getJSONData
	 * parses it into the JSONArray fields.
	 */
	String car_tech_spec,car_review,car_features,car_dealers;
	ImageView thumbnail;
	TableLayout userReview,techSpec,carFeatures,dealerDetails;
	TextView price;
	ProgressDialog dialog;
	String getIntentData;
	Thread thread;
	/**
	 * Every review parsed so far, in load order, across the first page and each loaded page; the
	 * whole vector is handed to the review list screen.
	 */
	Vector<ReviewComment> reviews;
	Intent intent;
	static String reviewName,reviewcomment,reviewRatting,reviewEditable,reviewTimeStamp;
	static String rating;
	/**
	 * Hold the fields of the review the server marks editable; setReviewData is the only writer,
	 * and onCreate does not reset them, only the preferences.
	 */
	public static String myName=null,myRating=null,myComment=null;
	/**
	 * Offset of the next review page to request. It starts at 10, and setReviewData treats
	 * offset==10 as "still on the first page" when deciding whether to show the no-reviews row.
	 */
	int offset = 10;
	RelativeLayout adLayout;
	Advertisement ads;
	ImageLoader loader;
	
	/**
	 * Editor for the private "result" preferences; setReviewData writes the editable review
	 * through it.
	 */
	SharedPreferences.Editor edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The steps depend on their order: extras must be read before the ad map is built, views
		// must be looked up before listeners attach to them, and the download starts last so its
		// handler finds everything in place.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		tracker.trackPageView("/car_result");
		
		edit = getSharedPreferences("result", Context.MODE_PRIVATE).edit();
		
		extras = getIntent().getExtras();
		HashMap<String, String> adsData = new HashMap<String, String>();
		// Brand and location from the extras are passed on for ad targeting; the same location is
		// later placed in the share texts.
		adsData.put("brand", extras.getString("brand"));
		adsData.put("location",extras.getString("location"));
		((CarExpertsTabHostActivity)getParent()).setTitle("Search Cars");
		Logger.e("Brand="+extras.getString("brand")+" location="+extras.getString("location"));
		adLayout = (RelativeLayout) findViewById(R.id.advertisement);
        ads = new Advertisement(this, adLayout, adsData);
		// Each new result screen starts with empty "result" preferences, so a stored review can
		// only come from a car this screen has loaded.
		edit.clear().commit();
		inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setXMLReference();
		setClickListeners();
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		// A non-cancelable dialog blocks the screen until the download handler dismisses it.
		dialog.show();
		setActiveFooterMenu(0);
		thread = new Thread(downloadingThread);
		thread.start();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Ads run only while the screen is in the foreground: they are stopped here and restarted
		// in onResume.
		if(ads!=null)
			ads.stop();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(ads!=null)
			ads.start();
	}
	
	/**
	 * Runs off the main thread because it does network work. It stores the raw response body in
	 * getIntentData, then signals the handler, which reads that field.
	 */
	Runnable downloadingThread = new Runnable() 
	{    
		public void run() 
		{
				getIntentData = Helper.getContent(extras.getString("url"));

				handle.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and is
	 * free to touch views.
	 */
	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			Log.i("check", "downloading is complete");
			// getJSONData must come first, because it fills the arrays that the next four calls
			// read. setImageFromUri must come before displayImage below, because it creates
			// loader.
			getJSONData();
			setReviewData();
			setTechSpecData();
			setFeaturesData();
			setDealersData();
			setImageFromUri();
			
			// Dismissing can throw if the window has already gone, for instance after finish();
			// that error is swallowed so the rest of the UI update still runs.
			try
			{
				dialog.dismiss();
			}
			catch(Exception e){}

			loader.displayImage(httpURL+thumbnailURL, thumbnail);
			carName.setText(car_name);
			price.setText(Helper.formatPrice(car_price));
		}
	};


	@Override
	public void onBackPressed() 
	{
		// Interrupts the download thread if it is still running before the activity is left.
		if(thread.isAlive())
			thread.interrupt();
		super.onBackPressed();
	}

	/**
	 * Attaches the fade-in animation instead of starting it directly; it plays as the view, just
	 * made visible, is drawn.
	 */
	protected void fadeIn(View v)
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fadein);
		v.setAnimation(animation);
	}

	/**
	 * Looks up every view the listeners and data methods use. It also builds the "Load more"
	 * button in code; that button is not in the layout, and setReviewData places it at the end of
	 * the review table.
	 */
	protected void setXMLReference()
	{

		carName = (TextView)findViewById(R.id.car_name);
		price = (TextView) findViewById(R.id.resultPrice);
		thumbnail = (ImageView)findViewById(R.id.thumbnail);
		facebook = (ImageView) findViewById(R.id.facebook);
		twitter = (ImageView) findViewById(R.id.twitter);
		shareChooser = (ImageView) findViewById(R.id.shareChooser);
		compare = (Button) findViewById(R.id.compare);
		compare.setText(getResources().getString(R.string.addToCompare));
		userReviewButton = (Button) findViewById(R.id.users_review_button);
		techSpecButton = (Button)findViewById(R.id.tech_spec_button);
		carFeaturesButton = (Button) findViewById(R.id.car_features_button);
		userReview = (TableLayout)findViewById(R.id.users_review);
		techSpec = (TableLayout)findViewById(R.id.tech_spec);
		carFeatures = (TableLayout) findViewById(R.id.car_features);
		dealerDetails = (TableLayout) findViewById(R.id.dealer_details);
		reviews = new Vector<ReviewComment>();
		
		loadMore = new Button(this);
		loadMore.setText("Load more");
		loadMore.setBackgroundResource(R.drawable.button);
		loadMore.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				// Each click starts a new thread. Because run is synchronized on the shared
				// Runnable, rapid clicks queue up, and each fetch uses the offset the previous one
				// left behind.
				Thread t = new Thread(loadMoreThread);
				t.start();
			}
		});
	}


	protected void setClickListeners()
	{
		thumbnail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{
				Intent i = new Intent(getApplicationContext(),ZoomActivity.class);
				// imageURL is read at click time, so it holds whatever getJSONData last stored.
				i.putExtra("url", httpURL+imageURL);
				startActivity(i);
			}

		});

		// Placeholder share listeners with no car text; getJSONData replaces both once the data
		// has arrived.
		facebook.setOnClickListener(new FshareOnClickListener(getApplicationContext()));

		twitter.setOnClickListener(new TwitterDefaultOnClickListener(this));

		compare.setOnClickListener(new View.OnClickListener() 
		{

			public void onClick(View v) 
			{
				String b = extras.getString("brand");
				String c = extras.getString("car");
				String m = extras.getString("model");
				// All three extras are required to open the compare picker; if any is missing,
				// only a toast is shown.
				if(b!=null && c!=null && m!=null)
				{
					Intent i = new Intent(getApplicationContext(),SelectCompareActivity.class);
					i.putExtra("brand", b);
					i.putExtra("car", c);
					i.putExtra("model", m);
					startActivity(i);
				}
				else
					Toast.makeText(getApplicationContext(),"Could not add car to compare", Toast.LENGTH_LONG).show();
			}
		});

		
		userReviewButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				printReviewInLogs();
				Intent i = new Intent(getApplicationContext(),CarResultReviewActivity.class);
				// Passes every review collected so far, together with the car id, so the list
				// screen can show them and attach new reviews to this car; the result comes back
				// through onActivityResult.
				i.putExtra("reviews", reviews);
				i.putExtra("cid",car_id);
				Logger.d("Sendig cid="+car_id);
				startActivityForResult(i,348);
			}
		});
		
		// Tapping the open table collapses it and restores the button's normal background.
		userReview.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				userReview.setVisibility(View.GONE);
				userReviewButton.setBackgroundResource(R.drawable.resultscreenbox);
				userReviewButton.setTextColor(R.drawable.dark_button_text);
			}
		});


		

		techSpecButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				// Toggles the table: when showing it, it fades in and the button switches to the
				// hover background with sky-blue text; otherwise it is hidden and the button's
				// normal look is restored.
				if(techSpec.getVisibility()!=View.VISIBLE)
				{
					techSpec.setVisibility(View.VISIBLE);
					fadeIn(techSpec);
					techSpecButton.setBackgroundResource(R.drawable.resultscreenbox_hover);
					techSpecButton.setTextColor(getResources().getColor(R.color.sky_blue));
				}
				else
				{
					techSpec.setVisibility(View.GONE);
					techSpecButton.setBackgroundResource(R.drawable.resultscreenbox);
					techSpecButton.setTextColor(R.drawable.dark_button_text);
				}
			}
		});

		techSpec.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				techSpec.setVisibility(View.GONE);
				techSpecButton.setBackgroundResource(R.drawable.resultscreenbox);
				techSpecButton.setTextColor(R.drawable.dark_button_text);
			}
		});


		// Same toggle as the tech-spec button, applied to the features table.
		carFeaturesButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(carFeatures.getVisibility()!=View.VISIBLE)
				{
					carFeaturesButton.setBackgroundResource(R.drawable.resultscreenbox_hover);
					carFeaturesButton.setTextColor(getResources().getColor(R.color.sky_blue));
					carFeatures.setVisibility(View.VISIBLE);
					fadeIn(carFeatures);
				}
				else
				{
					carFeaturesButton.setBackgroundResource(R.drawable.resultscreenbox);
					carFeaturesButton.setTextColor(R.drawable.dark_button_text);
					carFeatures.setVisibility(View.GONE);
				}
			}
		});

		carFeatures.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				carFeatures.setVisibility(View.GONE);
				carFeaturesButton.setBackgroundResource(R.drawable.resultscreenbox);
				carFeaturesButton.setTextColor(R.drawable.dark_button_text);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logger.e("onactivity result of tabhost");
		// Any result that carries data switches the parent tab host to the "tab" extra, whatever
		// the request code; a missing "tab" key gives 0, the first tab.
		if(data!=null)
		{
			int tab = data.getExtras().getInt("tab");
			((TabActivity)getParent()).getTabHost().setCurrentTab(tab);
			
		}
	}

	
	private Runnable loadMoreThread = new Runnable() 
	{
		
		// Any failure is swallowed silently: no message is shown and the offset is left unchanged,
		// so the next click asks for the same page again.
		public synchronized void run() 
		{
			try
			{
				// Worker thread, one page at a time. The current offset is sent, then advanced by
				// one page of 10 once the page has parsed.
				String newReviews = Helper.getContent("http://autodata.example/v2/getMoreReviews.php?cid="+car_id+"&offset="+offset);
				JSONArray page = new JSONArray(newReviews);
				offset+=10;
				handleLoadMore.sendMessage(handleLoadMore.obtainMessage(0, page));
			}
			catch(Exception e){}
		}
	};
	
	
	/**
	 * Replaces JsonReviewArray with the new page and calls setReviewData, which appends rows and
	 * never clears the table, so earlier reviews stay on screen.
	 */
	private Handler handleLoadMore = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			JsonReviewArray = (JSONArray) msg.obj;
			setReviewData();
		}
	};
			
	protected void getJSONData() 
	{
		Logger.e("JSON DATA = "+getIntentData);
		try
		{
			// If parsing fails, finish() is requested but the method keeps going; JsonObject stays
			// null, so the null branch below also runs.
			JsonObject = new JSONObject(getIntentData);
		}
		catch (JSONException e1) 
		{
			e1.printStackTrace();
			Logger.e("getJSON DATA."+e1.toString());
			Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later.",Toast.LENGTH_LONG).show();
			finish();
		}

		if(JsonObject!=null)
		{
			// The null fallbacks turn missing keys into null rather than an empty string; rating
			// uses the plain form, which gives an empty string.
			car_name = JsonObject.optString("name",null);
			car_id = JsonObject.optString("cid",null);
			car_price = JsonObject.optString("price",null);
			thumbnailURL = JsonObject.optString("thumbnail",null);
			imageURL = JsonObject.optString("image",null);
			car_tech_spec = JsonObject.optString("tech_spec",null);
			car_review = JsonObject.optString("review",null);
			car_features = JsonObject.optString("carfeatures",null);
			rating = JsonObject.optString("rating");
			Log.i("check", "getJSONFeatures:"+car_features);
			car_dealers = JsonObject.optString("dealers",null);

			String facebookDescription = "I just checked all the information regarding  "+car_name+" through this awesome Android App. " +
			"You can also download Auto Guide App for free to know the price of the cars for your city and all the other details like Car Features, " +
			"Technical Specifications, User Reviews and Showroom Contact Details. ";
			String facebookLink = "https://play.google.com/store/apps/details?id=com.example.autoguide";
			String facebookCaption = car_name+" Price for "+extras.getString("location")+" is "+Helper.formatPrice(car_price);
			String facebookImage = httpURL+thumbnailURL;
			// Swaps the placeholder share listeners for ones that carry this car's name, price,
			// location and thumbnail.
			facebook.setOnClickListener(new FshareOnClickListener(this,facebookCaption,facebookDescription,facebookLink,"Auto Guide",facebookImage));

			String twitterText = car_name+" Price in "+extras.getString("location")+" is "+Helper.formatPrice(car_price)+" .For more details check out this awesome app @autoguideapp";
			twitter.setOnClickListener(new TwitterDefaultOnClickListener(this,twitterText));
			
			// Declared final so the anonymous click listener below can capture it.
			final String shareButtonText = "I just checked out  "+car_name+" priced at "+Helper.formatPrice(car_price)+" (Ex-showroom,"+extras.getString("location")+") via this awesome android app. Download it from "+facebookLink; 
			
			shareChooser.setOnClickListener(new View.OnClickListener() {

				@Override				
				public void onClick(View v) {
					String shareText = shareButtonText;
					Intent sendIntent = new Intent();
					// A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app
					// that accepts shared text.
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT,shareText);
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, "Share with"));
				}
			});

			try 
			{
				// Tech specs, features and dealers are required, while reviews are optional: with
				// no "review" key, JsonReviewArray stays null and setReviewData shows the
				// no-reviews row.
				TechSpecJsonArray = new JSONArray(car_tech_spec);
				if(car_review!=null)
					JsonReviewArray = new JSONArray(car_review);
				JsonFeaturesArray = new JSONArray(car_features);
				JsonDealersArray = new JSONArray(car_dealers);
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				Logger.e("getJSON DATA. 2 "+e.toString());
				Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later.",Toast.LENGTH_LONG).show();
				finish();
			}
			catch (Exception e) 
			{
				Logger.e("getJSON DATA. 3 "+e.toString());
				Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later.",Toast.LENGTH_LONG).show();
				finish();
			}
		}
		else
		{
			Logger.e("getJSON DATA.4 . JSON Object is null");
			Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later.",Toast.LENGTH_LONG).show();
			finish();
		}
	}

	protected void setTechSpecData()
	{
		try 
		{
			// The array is flat label/value pairs, hence the step of 2. A value of "&nbsp;" marks
			// a section heading: the label turns sky blue at size 15 and the row holds only that
			// cell. For example, ["Engine","&nbsp;","Displacement","1197 cc"] gives a heading row
			// "Engine" and then a two-cell row. With an odd length, getString(i+1) throws and the
			// screen closes.
			for(int i=0;i<TechSpecJsonArray.length();i+=2)
			{
				TableRow row = new TableRow(this);
				TextView left = new TextView(this);
				TextView right = new TextView(this);
				right.setGravity(Gravity.RIGHT);
				right.setPadding(10, 0, 0, 0);

				left.setText(Html.fromHtml(TechSpecJsonArray.getString(i)));
				left.setTextColor(getResources().getColor(R.color.grey));
				if(TechSpecJsonArray.getString(i+1).equals("&nbsp;"))
				{			
					left.setTextColor(getResources().getColor(R.color.sky_blue));
					left.setTextSize(15);
				}
				// The right text is set even for heading rows, but it is added to the row only
				// when the value is not the heading marker.
				right.setText(Html.fromHtml(TechSpecJsonArray.getString(i+1)));
				right.setTextColor(getResources().getColor(R.color.grey));
				if(TechSpecJsonArray.getString(i+1).equals("&nbsp;"))
				{
					row.addView(left);
				}
				else
				{
					row.addView(left);
					row.addView(right);
				}
				techSpec.addView(row);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later", Toast.LENGTH_LONG).show();
			finish();
		}
		catch(Exception ef)
		{
			Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	protected void setReviewData()
	{
		// A null array, meaning the response had no "review" key, produces a single "no reviews"
		// row and no "Load more" button.
		if(JsonReviewArray!=null)
		{
			try 
			{
				for(int i=0;i<JsonReviewArray.length();i++)
				{
					if(JsonReviewArray.getString(i)==null)
					{
						loadMore.setVisibility(View.GONE);
					}
					// An element whose text is "null" ends the list: the button is hidden and the
					// method returns before the button is moved below the new rows. On the first
					// fetch, offset is 10, so ["null"] adds the no-reviews row. After one "Load
					// more", the worker has already raised offset to 20, so a leading "null" only
					// hides the button.
					if((JsonReviewArray.getString(i)).equals("null"))
					{
						loadMore.setVisibility(View.GONE);
						if(i==0 && offset==10)
						{	
							TableRow reviewRow = new TableRow(this);
							
							TextView noReview = new TextView(this);
							noReview.setText("Voila, No reviews available yet. \nBe the first one to review it");
							reviewRow.addView(noReview);
							userReview.addView(reviewRow);
						}
						return;
					}
					// The same element is parsed twice. This copy fills the ReviewComment kept in
					// reviews; the second copy below drives the display. A missing rating becomes
					// NaN here.
					JSONObject job= new JSONObject(JsonReviewArray.getString(i));
					ReviewComment tempReview = new ReviewComment();
					tempReview.name = job.optString("name");
					tempReview.comment = job.optString("comment");
					tempReview.rating = (float)job.optDouble("rating");
					tempReview.timestamp = job.optString("timestamp");
					tempReview.editable = job.optBoolean("editable");
					reviews.add(tempReview);
					TableRow reviewRow = new TableRow(this);
					TableRow reviewRowComment = new TableRow(this);
					
					TextView name = new TextView(this);
					TextView comment = new TextView(this);
					// Each review row gets its own RatingBar inflated from the rating layout.
					RatingBar rating = (RatingBar) inflater.inflate(R.layout.rating, null);
				
					View line = new View(this);
					// A divider one pixel high across the full width, with 5-pixel margins above
					// and below, separates consecutive reviews.
					TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,1);
					params.setMargins(0, 5, 0, 5);
					line.setLayoutParams(params);
					line.setBackgroundColor(Color.GRAY);

					name.setTextColor(getResources().getColor(R.color.sky_blue));
					name.setGravity(Gravity.LEFT);
					comment.setTextColor(Color.GRAY);

					JSONObject JsonReviewObject = new JSONObject(JsonReviewArray.getString(i));
					Log.i("check", "JSonReviewArray:"+JsonReviewArray.getString(i));

					name.setText(Html.fromHtml(JsonReviewObject.optString("name")));
					reviewRow.addView(name);
					
					if(JsonReviewObject.optString("rating")!=null)
					{
						try
						{
							// A missing or non-numeric rating makes parseFloat throw; this is only
							// logged, and the bar keeps its inflated default.
							rating.setRating(Float.parseFloat(JsonReviewObject.optString("rating")));
						}
						catch(Exception e)
						{
							Logger.e("Invalid rating");
						}
					}
					else
						Logger.e("invalid rating. rating =null");
					reviewRow.addView(rating);
					
					comment.setText(Html.fromHtml(JsonReviewObject.optString("comment")));
					reviewRowComment.addView(comment);
					userReview.addView(reviewRow);
					userReview.addView(reviewRowComment);
					userReview.addView(line);
					reviewEditable = JsonReviewObject.optString("editable",null);
					// Only the exact text "true" counts as editable. If more than one review
					// qualifies, the last one in the page wins, both in the static fields and in
					// the preferences.
					if("true".equals(reviewEditable))
					{
						reviewName = JsonReviewObject.optString("name",null);
						reviewRatting = JsonReviewObject.optString("rating",null);
						reviewcomment = JsonReviewObject.optString("comment",null);
						reviewTimeStamp = JsonReviewObject.optString("timestamp",null);
						Logger.e("Review data editable with details: Name="+reviewName+" Rating"+reviewRatting+" Comment="+reviewcomment);
						intent = new Intent(getApplicationContext(),CarReviewActivity.class);
						intent.putExtra("editable",reviewEditable);
						intent.putExtra("name",reviewName);
						intent.putExtra("rating",reviewRatting);
						intent.putExtra("comment",reviewcomment);
						
						myComment = reviewcomment;
						myRating = reviewRatting;
						myName = reviewName;
						
						// The car id is stored next to the review so a reader of the preferences
						// can tell which car the review belongs to.
						edit.putString("comment", reviewcomment);
						edit.putString("rating", reviewRatting);
						edit.putString("name",reviewName);
						edit.putString("car_id", car_id);
						edit.commit();
						Logger.e("Added details to the preferences...."+
								getSharedPreferences("result",Context.MODE_PRIVATE).getString("name", "Unkonwn"));
					}
				}
				// the button may already sit above the newly loaded reviews; move it to the end
				userReview.removeView(loadMore);
				userReview.addView(loadMore);
			} 
			catch (JSONException e) 
			{
				// A bad element closes the screen, but rows added before it remain in the table
				// until then.
				Logger.e("setReviewData: 1 "+e.toString());
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later", Toast.LENGTH_LONG).show();
				finish();
			}
		}
		else
		{
			TableRow reviewRow = new TableRow(this);
			TextView noReview = new TextView(this);
			noReview.setText("Voila, No reviews available yet. \nBe the first one to review it");
			reviewRow.addView(noReview);
			userReview.addView(reviewRow);
		}
	}

	protected void setFeaturesData()
	{
		try 
		{
			// Each element is an object with a "name" heading and a "data" array of strings. For
			// example, {"name":"Safety","data":["ABS","Airbags"]} gives a sky-blue "Safety" row
			// followed by two grey rows. A missing or malformed "data" value fails the whole
			// method and closes the screen.
			for(int i=0;i<JsonFeaturesArray.length();i++)
			{
				TableRow featuresRowHeading = new TableRow(this);
				TextView rowHeading = new TextView(this);
				rowHeading.setTextColor(getResources().getColor(R.color.sky_blue));
				JSONObject JsonFeaturesObject = new JSONObject(JsonFeaturesArray.getString(i));

				rowHeading.setText(Html.fromHtml(JsonFeaturesObject.optString("name",null)));
				featuresRowHeading.addView(rowHeading);
				carFeatures.addView(featuresRowHeading);

				JSONArray featuresDataArray = new JSONArray(JsonFeaturesObject.optString("data",null));
				for(int j=0;j<featuresDataArray.length();j++)
				{
					TableRow featuresRowData = new TableRow(this);
					TextView rowData = new TextView(this);
					rowData.setTextColor(getResources().getColor(R.color.grey));
					rowData.setText(Html.fromHtml(featuresDataArray.getString(j)));
					featuresRowData.addView(rowData);
					carFeatures.addView(featuresRowData);

				}
			}
		} 
		catch (JSONException e) 
		{
			Logger.e("setFeaturesData: 1 "+e.toString());
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later", Toast.LENGTH_LONG).show();
			finish();
		}
	
		catch(Exception e)
		{
			Logger.e("setFeaturesData: 2 "+e.toString());
			Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	protected void setDealersData()
	{
		try 
		{
			// Has the same shape as the features table, with "details" holding the lines under
			// each dealer's name.
			for(int i=0;i<JsonDealersArray.length();i++)
			{
				TableRow dealerRowName = new TableRow(this);
				TextView dealerName = new TextView(this);
				dealerName.setTextColor(getResources().getColor(R.color.sky_blue));

				JSONObject JsonDealerObject = new JSONObject(JsonDealersArray.getString(i));
				dealerName.setText(Html.fromHtml(JsonDealerObject.optString("name",null)));
				dealerRowName.addView(dealerName);
				dealerDetails.addView(dealerRowName);

				JSONArray dealerDetailsArray = new JSONArray(JsonDealerObject.optString("details",null));
				for(int j=0;j<dealerDetailsArray.length();j++)
				{
					TableRow dealerRowDetails = new TableRow(this);
					TextView rowDetail = new TextView(this);
					rowDetail.setTextColor(Color.GRAY);
					rowDetail.setText(Html.fromHtml(dealerDetailsArray.getString(j)));

					// The link movement method lets links inside a detail line be tapped; link
					// text is shown in sky blue.
					rowDetail.setAutoLinkMask(Linkify.ALL);
					new LinkMovementMethod();
					rowDetail.setMovementMethod(LinkMovementMethod.getInstance());
					rowDetail.setLinkTextColor(getResources().getColor(R.color.sky_blue));
					dealerRowDetails.addView(rowDetail);
					dealerDetails.addView(dealerRowDetails);

				}
			}
		} 
		catch (JSONException e) 
		{
			Logger.e("setFeaturesData: 1 "+e.toString());
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later", Toast.LENGTH_LONG).show();
			finish();
		}
		catch(Exception ef)
		{
			Logger.e("setFeaturesData: 1 "+ef.toString());
			Toast.makeText(getApplicationContext(), "Invalid response from server. Please try again later", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	protected void setImageFromUri()
	{
		// Configures the shared ImageLoader singleton: its cache directory sits under the app's
		// own cache, it uses three download threads at slightly below normal priority, a 2 MB
		// frequency-limited memory cache, an unlimited disc cache with hash-based file names, and
		// timeouts of 5 s to connect and 20 s to read.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "UniversalImageLoader/Cache");
		loader = ImageLoader.getInstance();
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
														.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
														.threadPoolSize(3)
														.threadPriority(Thread.NORM_PRIORITY - 1)
														.memoryCache(new UsingFreqLimitedMemoryCache(2*1024*1024))
														.discCache(new UnlimitedDiscCache(cacheDir))
														.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
														.imageDownloader(new BaseImageDownloader(this, 5000, 20000))
														.defaultDisplayImageOptions(displayOptions)
														.enableLogging()
														.build();
		loader.init(config);
	}
	
	public void setRatingImage(TableRow row,Float num)
	{
		// Rounds to the nearest whole star count: 3.5 gives 4 active stars and 2.4 gives 2. Any
		// result outside 1 to 5, such as 0, shows five inactive stars. A null num throws while
		// unboxing.
		int n = Math.round(num);
		TextView gap = new TextView(this);
		gap.setText("         ");
		ImageView rating1 = new ImageView(this);
		ImageView rating2 = new ImageView(this);
		ImageView rating3 = new ImageView(this);
		ImageView rating4 = new ImageView(this);
		ImageView rating5 = new ImageView(this);
		
		switch(n)
		{
		case 1: rating1.setImageResource(R.drawable.rating_active);
				rating2.setImageResource(R.drawable.rating_normal);
				rating3.setImageResource(R.drawable.rating_normal);
				rating4.setImageResource(R.drawable.rating_normal);
				rating5.setImageResource(R.drawable.rating_normal);
				break;
		case 2: rating1.setImageResource(R.drawable.rating_active);
				rating2.setImageResource(R.drawable.rating_active);
				rating3.setImageResource(R.drawable.rating_normal);
				rating4.setImageResource(R.drawable.rating_normal);
				rating5.setImageResource(R.drawable.rating_normal);
				break;
		case 3: rating1.setImageResource(R.drawable.rating_active);
				rating2.setImageResource(R.drawable.rating_active);
				rating3.setImageResource(R.drawable.rating_active);
				rating4.setImageResource(R.drawable.rating_normal);
				rating5.setImageResource(R.drawable.rating_normal);
				break;
		case 4: rating1.setImageResource(R.drawable.rating_active);
				rating2.setImageResource(R.drawable.rating_active);
				rating3.setImageResource(R.drawable.rating_active);
				rating4.setImageResource(R.drawable.rating_active);
				rating5.setImageResource(R.drawable.rating_normal);
				break;
		case 5: rating1.setImageResource(R.drawable.rating_active);
				rating2.setImageResource(R.drawable.rating_active);
				rating3.setImageResource(R.drawable.rating_active);
				rating4.setImageResource(R.drawable.rating_active);
				rating5.setImageResource(R.drawable.rating_active);
				break;
			default:
				rating1.setImageResource(R.drawable.rating_normal);
				rating2.setImageResource(R.drawable.rating_normal);
				rating3.setImageResource(R.drawable.rating_normal);
				rating4.setImageResource(R.drawable.rating_normal);
				rating5.setImageResource(R.drawable.rating_normal);
		}
		// A text view of nine spaces pushes the five star images away from whatever the row
		// already holds.
		row.addView(gap);
		row.addView(rating1);
		row.addView(rating2);
		row.addView(rating3);
		row.addView(rating4);
		row.addView(rating5);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Forwards every key to the tab host first, ignores what the host returns, and then
		// applies this activity's own handling.
		getParent().onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
	private void printReviewInLogs()
	{
		Logger.e("Printing logs");
		// Logs the index, name and comment of each review collected so far, just before the list
		// is handed to the review screen.
		for(int i=0;i<reviews.size();i++)
		{
			Logger.i("review no "+i+" name="+reviews.get(i).name+" comment="+reviews.get(i).comment);
		}
	}

}
