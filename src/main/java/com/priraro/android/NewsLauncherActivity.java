/*
 * Entry screen of the news section. Each of its three buttons opens NewsTabHostActivity, passing
 * "news", "reviews" or "favorites" in the "feature" extra to choose what that screen shows. The
 * screen also sets up the shared header, footer, custom menu and page tracking.
 */
package com.priraro.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NewsLauncherActivity extends CarExpertsActivity implements View.OnClickListener{
	
	Button reviews,favorites,news;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_launcher);
		tracker.trackPageView("/news_launcher");
		setTitle("Car News");
    	setUpHeaderFooter();
		myMenu = new MenuHandler(this,this.getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
    	setHomeVisibile(false);

		reviews = (Button) findViewById(R.id.news_launcher_reviews);
		favorites = (Button) findViewById(R.id.news_launcher_favorites);
		news = (Button) findViewById(R.id.news_launcher_news);
		
		reviews.setOnClickListener(this);
		favorites.setOnClickListener(this);
		news.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Views with any other id start nothing. All three buttons register this activity as their
		// listener in onCreate.
		switch(v.getId()){
		case R.id.news_launcher_news:
			i = new Intent(getApplicationContext(),NewsTabHostActivity.class);
			i.putExtra("feature", "news");
			startActivity(i);
			break;
		case R.id.news_launcher_reviews:
			i = new Intent(getApplicationContext(),NewsTabHostActivity.class);
			i.putExtra("feature", "reviews");
			startActivity(i);
			break;
		case R.id.news_launcher_favorites:
			i = new Intent(getApplicationContext(),NewsTabHostActivity.class);
			i.putExtra("feature", "favorites");
			startActivity(i);
			break;
		}
	}

}
