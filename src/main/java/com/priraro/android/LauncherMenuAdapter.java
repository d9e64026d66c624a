/*
 * Feeds the launcher grid. Each of eight positions gets a tile whose icon and caption come from
 * two parallel arrays, and one trailing cell only adds bottom spacing. Tapping a tile runs a
 * listener keyed by the tile's position, which starts the matching feature screen through the
 * context given to the constructor.
 */
package com.priraro.android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

public class LauncherMenuAdapter extends BaseAdapter {
	
	/**
	 * Grid positions. Each value must equal the index of its icon in images and its caption in
	 * descriptions, since getView and the click listener both work by position.
	 */
	private final int SEARCH_CARS = 0; 
	private final int CAR_GALLERY = 1; 
	private final int CAR_NEWS = 2; 
	private final int CAR_COMPARISON = 3; 
	private final int TOOLS = 4; 
	private final int INSURANCE_AGENTS = 5; 
	private final int TOP10 = 6; 
	private final int CAR_ACCESSORIES = 7; 
	
	/**
	 * Parallel to descriptions. For example, index 4 holds the Tools icon and the "Tools" caption,
	 * matching TOOLS.
	 */
	Integer[] images = { R.drawable.launcher_search_cars, R.drawable.launcher_car_gallery, R.drawable.launcher_car_news, R.drawable.launcher_car_comparison, R.drawable.launcher_tools, R.drawable.launcher_insurance_agents, R.drawable.launcher_top10, R.drawable.launcher_car_accessories};
	String[] descriptions = {"Search Cars","Car Gallery", "Car News & Reviews", "Car Comparison","Tools", "Insurance Agents", "Top 10 Rated Cars","Car Accessories Dealers"};

	private class Item {
		public Item(Integer thumb, String desc) {
			this.thumb = thumb;
			this.desc = desc;
		}
		Integer thumb;
		String desc;
	}
	
	Context mContext;
	
	public LauncherMenuAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// One more than the tile count: eight icons give nine cells, and the ninth, at position 8,
		// is the margin cell.
		return images.length + 1;
	}

	@Override
	public Object getItem(int pos) {
		// Builds a new Item pair from the two arrays on every call.
		Item item = new Item(images[pos], descriptions[pos]);
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		// A new view is inflated on every call and convertView is never reused, so a margin cell
		// is never shown again as a tile, or the other way round.
		if(position < images.length) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.launcher_item, parent, false);
			// Get reference to the ImageButton
			ImageButton thumbnail = (ImageButton) rowView.findViewById(R.id.launcher_menu_item_thumb);
			TextView menu_description = (TextView) rowView.findViewById(R.id.launcher_menu_item_desc);
			// Add content to the ImageButton
			if(images[position] != null && thumbnail!= null && menu_description != null) {
				Logger.e("Setting up launcher items");
				thumbnail.setImageResource(images[position]);
				menu_description.setText(descriptions[position]);
				thumbnail.setOnClickListener(new LauncherItemOnClickListener(position));
			} else {
				Logger.e("Bugggg!!!!!! Please fix");
			}
			// Set OnClickListener on the button
			thumbnail.setOnClickListener(new LauncherItemOnClickListener(position));

			
		} else {
			// The extra last item is a bottom margin
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.bottom_margin, parent, false);
		}
		return rowView;
	}

	/**
	 * Keeps the position captured in getView and maps it to a screen when the tile is tapped.
	 */
	private class LauncherItemOnClickListener implements View.OnClickListener {
		
		int position = 0;
		
		public LauncherItemOnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			switch(position) {

			case SEARCH_CARS: {
				Intent i = new Intent(mContext, SelectActivity.class); 
				mContext.startActivity(i);
				break;
			}
			case CAR_GALLERY: {
				Intent i = new Intent(mContext, SelectGalleryActivity.class); 
				mContext.startActivity(i);
				break;
			}
			case CAR_NEWS: {
				Intent i = new Intent(mContext, NewsLauncherActivity.class); 
				mContext.startActivity(i);
				break;
			}
			case TOP10: {
				Intent i = new Intent(mContext, TopTenCarsActivity.class); 
				mContext.startActivity(i);
				break;
			}
			case CAR_COMPARISON: {
				Intent i = new Intent(mContext, SelectCompareActivity.class); 
				mContext.startActivity(i);
				break;
			}
			case TOOLS: {
				Intent i = new Intent(mContext, CMTFCELauncherActivity.class); 
				mContext.startActivity(i);
				break;
			}
			
			case CAR_ACCESSORIES: {
				Intent i = new Intent(mContext, SelectDealerListingActivity.class); 
				mContext.startActivity(i);
				break;
			}
			// Insurance agents and car accessories start the same listing screen. They differ only
			// in the "feature" extra, which is set to "insurance" here.
			case INSURANCE_AGENTS: {
				Intent i = new Intent(mContext, SelectDealerListingActivity.class); 
				i.putExtra("feature", "insurance");
				mContext.startActivity(i);
				break;
			}
			// Any other position does nothing.
			default: {
				break;
			}
			}			
		}
	}
}
