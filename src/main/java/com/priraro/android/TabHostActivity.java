/*
 * Builds a two-tab screen. The details tab hosts a results activity and receives the brand, car,
 * model, location and url extras copied from the launching intent; the review tab hosts a review
 * activity. The tab host and tab specs are static so that the static tab-change listener can reach
 * them. That listener repaints every tab with the plain header background and then highlights the
 * current one. A returned result that carries a tab index switches to that tab.
 */
package com.priraro.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

public class TabHostActivity extends CarExpertsTabHostActivity implements View.OnClickListener {
	
	/**
	 * Static so that the static listener below can use it; it holds the tab host of the most
	 * recently created instance.
	 */
	static TabHost tabHost;
	static TabHost.TabSpec tabSpecDetails;
	static TabHost.TabSpec tabSpecReview;
	
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablayout);
		tracker.trackPageView("/car_search");

		tabHost = getTabHost();

		// The launching intent must carry extras, because a missing bundle throws on the getString
		// calls below.
		extras = getIntent().getExtras();
		
		this.setTitle("Motor Advisor");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		
		tabSpecDetails = tabHost.newTabSpec("Details");
		
		View v1 = SetTabView(this,"Details");

		Intent detailsIntent = new Intent(this, CarResultActivity.class); 
		detailsIntent.putExtra("brand", extras.getString("brand"));
		detailsIntent.putExtra("car", extras.getString("car"));
		detailsIntent.putExtra("model", extras.getString("model"));
		detailsIntent.putExtra("location", extras.getString("location"));
		detailsIntent.putExtra("url", getIntent().getExtras().getString("url"));
		tabSpecDetails.setIndicator(v1).setContent(detailsIntent);
		
		tabSpecReview = tabHost.newTabSpec("Review");
		
		View v2 = SetTabView(this,"Review");
		
		Intent reviewIntent = new Intent(this, CarReviewActivity.class); 
		
		tabSpecReview.setIndicator(v2).setContent(reviewIntent);
		
		tabHost.addTab(tabSpecDetails);
		tabHost.addTab(tabSpecReview);
		tabHost.setCurrentTab(0);
		
		tabHost.setOnTabChangedListener(MyOnTabChangeListener);
		// The listener fires only when the tab changes, so the first tab's highlight is set here
		// directly.
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.news_current_header);

	

	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.e("onactivity result of tabhost");
		
		if(data != null) {
			// A returned intent must carry extras. If the tab key is absent, getInt returns 0,
			// which is the details tab.
			int tab = data.getExtras().getInt("tab");
			tabHost.setCurrentTab(tab);
		}
		
		
	}




	protected Context getContext() {

		return getApplicationContext();
	}
	/**
	 * Inflates the tab indicator layout and sets its label.
	 */
	public View SetTabView(Context context, String TabTitle ){
		      
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View tabView = inflater.inflate(R.layout.tabs_bg, null);
	    TextView txt = (TextView)tabView.findViewById(R.id.tabsText);
	    txt.setText(TabTitle);
	    return tabView;

	}


	public void onClick(View v) {

		v.getId();
	}

	/**
	 * Every indicator is reset to the plain background first, so only the newly selected tab keeps
	 * the highlight.
	 */
	public static TabHost.OnTabChangeListener MyOnTabChangeListener = new TabHost.OnTabChangeListener() {

		public void onTabChanged(String tabId) {
			
					
			for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
		    {
				tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.news_header);
		    }

			  
			tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.news_current_header);
		}
	};

}
