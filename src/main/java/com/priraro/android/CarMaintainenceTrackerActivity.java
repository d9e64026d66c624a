package com.priraro.android;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

/**
 * Shows the maintenance menu for the selected car. If no car id is passed, it opens the car list
 * so that a car can be selected or added.
 */
public class CarMaintainenceTrackerActivity extends CarExpertsActivity {

	GridView grid;
	int mId=-1;
	String title;
	Bundle data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmt_menu);
		setTitle("Car Experts India");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this,getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		tracker.trackPageView("/cmt");
		data=getIntent().getExtras();
		if(data!=null){
			
			// The car id arrives as a string extra and is parsed here. mId stays -1 when the
			// activity is started without extras.
			mId = Integer.parseInt(data.getString("car_id"));
			Logger.i("CAr ID = " +mId);
			title = data.getString("name");
			Logger.i("CAr Name= " +title);
		}
		// With no car id, the car list opens in maintenance mode so that picking a car starts this
		// screen again with an id, and this one closes.
		if (mId==-1) {
			Intent i = new Intent(getApplicationContext(), CarMaintainenceTrackerCarListActivity.class);
			i.putExtra("cmt", true);
			startActivity(i);
			finish();
		}
	
	if(title!=null)
		setTitle(title);
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new CMTMenuAdapter(this,mId));
	}
	
}
