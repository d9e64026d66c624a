/*
 * Shows nine derived fuel statistics for one car in a grid, each cell a heading, a value and a
 * unit. onCreate loads the aggregate map from getSummary only when the car has at least two
 * fill-ups, and otherwise closes with a message. The adapter computes every value once in its
 * constructor from that map, so summary must be set before the adapter is created.
 */
package com.priraro.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.HashMap;

public class FCESummaryActivity extends CarExpertsActivity {
	
	GridView grid;
	Bundle data;
	int mId;
	String title;
	HashMap<String, String> summary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fce_summary);
		tracker.trackPageView("/fce_summary");
		setTitle("Motor Guide Pro");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, getLayoutInflater());
	    mMenu = myMenu.getCustomMenu();
	    grid = (GridView) findViewById(R.id.fce_summary_grid);
	    data  = getIntent().getExtras();
	    // finish() does not end this method, so without extras the code below still runs with mId
	    // at 0.
	    if(data != null) {
	    	title = data.getString("name");
	    	mId = data.getInt("car_id");
	    	setTitle(title);
	    }else {
	    	Toast.makeText(getApplicationContext(), "Invalid data. Please try again", Toast.LENGTH_SHORT).show();
	    	finish();
	    }
	    FCEDatabaseOpenHelper dObj = new FCEDatabaseOpenHelper(FCESummaryActivity.this, mId);
	    // getCount returns -1 when the database cannot be opened, which also fails this check.
	    if(dObj.getCount() >= 2) {
	    	summary = dObj.getSummary();
	    	grid.setAdapter(new FCESummaryAdapter());
	    }else {
	    	Toast.makeText(getApplicationContext(), "You need atleast two fillups to get the summary.", Toast.LENGTH_LONG).show();
	    	finish();
	    }
	    
	}

	private class FCESummaryAdapter extends BaseAdapter {

		/**
		 * heading, footerValues and mainValues are parallel arrays indexed by grid position.
		 */
		String[] heading;
		String[] footerValues;
		String[] mainValues;
		
		public FCESummaryAdapter() {
			
			heading = new String[] {"Mileage", "Total Cost", "Total Kms", "Total Litres", "Total Fillups", "Cost/Km", "Kms/Fillup", "Kms/Day", "Kms/Rs"};
			footerValues = new String[] {"Km/L", "Rs", "Km", "L", "", "Rs/Km", "Km", "Km", "Km"};
			mainValues = new String[heading.length];
			
			// With at least two rows every aggregate is non-null, so each parse receives a number
			// string.
			int count = Integer.parseInt(summary.get("count"));
			double minDate = Double.parseDouble(summary.get("minDate"));
			double maxDate = Double.parseDouble(summary.get("maxDate"));
			double minOdo = Double.parseDouble(summary.get("minOdo"));
			double maxOdo = Double.parseDouble(summary.get("maxOdo"));
			double minLitre = Double.parseDouble(summary.get("minLitre"));
			double maxLitre = Double.parseDouble(summary.get("maxLitre"));
			double costSum = Double.parseDouble(summary.get("costSum"));
			double totalLitres = Double.parseDouble(summary.get("totalLitres"));
			
			// Two fixed decimals and no forced integer digit: 0.5 formats as ".50".
			DecimalFormat df = new DecimalFormat("##.00");
			
			// Distance over all litres, including the first fill-up's; odometer 1000 to 1500 with
			// 50 litres gives 10.00 Km/L.
			mainValues[0] = String.valueOf(df.format(((maxOdo - minOdo)/(totalLitres))));
			mainValues[1] = String.valueOf(df.format(costSum));
			mainValues[2] = String.valueOf(df.format(maxOdo - minOdo));
			mainValues[3] = String.valueOf(df.format(totalLitres));
			mainValues[4] = String.valueOf(count);
			// Costs 3000 over 500 Km gives 6.00 Rs/Km; the inverse below gives 500/3000, shown as
			// ".17".
			mainValues[5] = String.valueOf(df.format((costSum)/(maxOdo - minOdo)));
			// 500 Km over 2 fill-ups gives 250.00 Km per fill-up.
			mainValues[6] = String.valueOf(df.format((maxOdo - minOdo)/count));
			// dates are stored in milliseconds; 86400000 ms per day
			mainValues[7] = String.valueOf(df.format((maxOdo - minOdo)/(((maxDate - minDate + 1)/(86400000)) + 1)));
			mainValues[8] = String.valueOf(df.format((maxOdo - minOdo)/(costSum)));
		}
		
		@Override
		public int getCount() {
			return heading.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			// A recycled cell keeps its inflated layout; all three texts are reset below, so it
			// never shows stale values.
			if(row == null) {
				LayoutInflater inflater = (LayoutInflater) FCESummaryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(R.layout.fce_summary_item, null);
			}
			
			TextView headerText = (TextView) row.findViewById(R.id.fce_summary_heading);
			TextView mainText = (TextView) row.findViewById(R.id.fce_summary_main);
			TextView footerText = (TextView) row.findViewById(R.id.fce_summary_footer);
			headerText.setText(heading[position]);
			mainText.setText(mainValues[position]);
			footerText.setText(footerValues[position]);
			
			return row;
		}
		
	} 
}
