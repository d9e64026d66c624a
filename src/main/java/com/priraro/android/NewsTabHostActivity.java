package com.priraro.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Hosts the Favorites, News and Reviews tabs. The tab indices 0, 1 and 2 used by setCurrentTab
 * follow the order of the addTab calls below.
 */
public class NewsTabHostActivity extends CarExpertsTabHostActivity implements View.OnClickListener
{

	/**
	 * Static so it can be shared, and it reads the static tabHost. It therefore acts on whichever
	 * instance ran onCreate last.
	 */
	public static TabHost.OnTabChangeListener MyOnTabChangeListener = new TabHost.OnTabChangeListener() 
	{
		
		public void onTabChanged(String tabId) 
		{
         // When tab changed, walk through each tab and set the background.
	      	 for(int i=0; i<tabHost.getTabWidget().getChildCount(); i++) 
			 {
	   			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.news_header);
	   		 }
			 tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(
					 																R.drawable.news_current_header);
		}
	};
	
	static TabHost.TabSpec tabSpecFavorites,tabSpecNews,tabSpecReviews;

	static TabHost tabHost;
	
	
	protected void onCreate(Bundle savedInstanceState) 
	{
   		super.onCreate(savedInstanceState);
            
   		setContentView(R.layout.tablayout);
		// Must be assigned before any tab is added, because the static listener reads this field.
		tabHost = getTabHost();
		/* The Analytics. */
		tracker.trackPageView("/news");

		
		setTitle("Car News");
		setUpHeaderFooter();
		
		// Setting up the menuHandler for the menu
		myMenu = new MenuHandler(this,getLayoutInflater());
		mMenu =  myMenu.getCustomMenu();
		
		setHomeVisibile(false);

		// Setting up  the favorites tab
		tabSpecFavorites = tabHost.newTabSpec("Favorites");
	    View v1 = SetTabView(this,"Favorites");
	    Intent favoritesIntent = new Intent(this, NewsFavoritesActivity.class);
	    tabSpecFavorites.setIndicator(v1).setContent(favoritesIntent);
	    
		// Setting up the news tab
	    tabSpecNews = tabHost.newTabSpec("News");
	    View v2 = SetTabView(this,"News");
	    Intent newsIntent = new Intent(this, NewsNewsActivity.class);
		tabSpecNews.setIndicator(v2).setContent(newsIntent);
		
		// Setting up the Reviews Tab
	    tabSpecReviews = tabHost.newTabSpec("Reviews");
	    View v3 = SetTabView(this,"Reviews");
	    Intent reviewIntent = new Intent(this, NewsReviewsActivity.class);
		tabSpecReviews.setIndicator(v3).setContent(reviewIntent);
		
		// Adding all the tab
		tabHost.addTab(tabSpecFavorites);
		tabHost.addTab(tabSpecNews);
		tabHost.addTab(tabSpecReviews);
		
		// The "feature" extra picks the starting tab: "reviews" opens 2 and "favorites" opens 0.
		// Any other value, a null value or no extras opens News (1).
		if(getIntent().getExtras() != null)
		{
			String feature = getIntent().getExtras().getString("feature");
			if( feature != null)
			{
				if(feature.equals("reviews"))
				{
					// sending the user to the reviews screen.
					tabHost.setCurrentTab(2);
				}
				else if(feature.equals("favorites")) 
				{
					// user into favorites
					tabHost.setCurrentTab(0);
				}
				else
				{
					// sending the user to the news screen.
					tabHost.setCurrentTab(1);
				}
			}
			else
			{
				// sending the user to the news screen.
				tabHost.setCurrentTab(1);
			}
		}
		else
			// sending the user to the news screen.
			tabHost.setCurrentTab(1);
		
		// Setting up the listener
		tabHost.setOnTabChangedListener(MyOnTabChangeListener);
		
		// Setting up the tab color for the current tab
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.news_current_header);
		 
   }
    
	protected Context getContext() 
	{
		return getApplicationContext();
	}

	/*
	 * This function handles the view for the tabs
	 */
    public View SetTabView(Context context, String text)
    {
		// Inflated with a null parent, so the tab widget supplies the layout params.
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	public void onClick(View v) 
	{
    	// No view ids are handled, so every click is ignored.
    	switch(v.getId()) 
    	{
			default:
				break;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keycode, KeyEvent e) 
    {
		Logger.d("OnKey Down");
        switch(keycode) 
        {
	        // The menu key hides the custom menu if it is showing. Otherwise it toggles the
	        // footer. super is not called for this key.
	        case KeyEvent.KEYCODE_MENU:
	        	{
	        		Logger.d("Pressed the menu key.. Letting Auto Advisor handle the click");
					if ( mMenu !=null && mMenu.isShowing()) 
					{
						mMenu.hide();
					} 
					else if(footer!= null && footer.getVisibility()==View.VISIBLE)
					{
						footer.setVisibility(View.GONE);
					}
					else if(footer!=null)
					{
						footer.setVisibility(View.VISIBLE);
					}
					else
					{
						Logger.d("Null...something is null :(");
					}
					return false;
	        	}
        }            
        return super.onKeyDown(keycode, e);
    }
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	public void onBackPressed() 
    {
    	// Hiding the footer does not consume the press. Unless the menu was showing, the activity
    	// still goes back.
    	if(footer !=null && footer.getVisibility()==View.VISIBLE)
		{
			footer.setVisibility(View.GONE);
		}
    	if( mMenu!= null && mMenu.isShowing() )
		{
			mMenu.hide();
		}
    	else
    	{
    		super.onBackPressed();
    	}
    }
        
}
