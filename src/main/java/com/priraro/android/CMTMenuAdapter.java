/*
 * Supplies rows for eight maintenance options of one car, each an image button with a caption,
 * followed by two spacer rows. Tapping an image opens CarMaintainenceTrackerInputActivity with the
 * option number and the car id the adapter was built with.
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

public class CMTMenuAdapter extends BaseAdapter {
	
	/**
	 * images and descriptions are parallel arrays: index i pairs an icon with its caption.
	 */
	Integer[] images={
			
			R.drawable.cmt_odometer,R.drawable.cmt_average_monthly_run,
			R.drawable.cmt_service,R.drawable.cmt_wheel_alignment,
			R.drawable.cmt_tire_changes,R.drawable.cmt_tyre_air,
			R.drawable.cmt_pollution,R.drawable.cmt_insurance
	};
	
	String[] descriptions={
			"Odometer Reading",
			"Avg. Monthly Run",
			"Service",
			"Car Wheel Alignment",
			"Tyre Changes",
			"Check Tyre Air",
			"Pollution Certification Renewal",
			"Insurance Renewal"
	};
	
	
Context mContext;
int car_id;
	
	public CMTMenuAdapter(Context context,int carId) {
		super();
		mContext=context;
		car_id=carId;
	}

	
	@Override
	public int getCount() {
		// The two positions past the eight options are the spacer rows that getView inflates from
		// bottom_margin.
		return (images.length+2);
		
	}

	@Override
	public Object getItem(int pos) {
		Item item = new Item(images[pos],descriptions[pos]);
		return item;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		
		View rowView;
		if(position<images.length)
		{
		LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		rowView=inflater.inflate(R.layout.cmt_menu_item, parent,false);
		
		
		ImageButton thumbnail=(ImageButton)rowView.findViewById(R.id.cmt_menu_item_thumb);
		TextView menu_description=(TextView)rowView.findViewById(R.id.cmt_menu_item_desc);
		
		
		if(images[position]!=null)
		{
			thumbnail.setImageResource(images[position]);
			menu_description.setText(descriptions[position]);
		}
		
			thumbnail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent input=new Intent(mContext,CarMaintainenceTrackerInputActivity.class);
					// screen is the 1-based option number: position 0 (Odometer Reading) sends 1
					// and position 7 (Insurance Renewal) sends 8.
					input.putExtra("screen", position+1);
					input.putExtra("car_id", car_id);
					Logger.d("CMTAdapter:Sending carid="+car_id);
					mContext.startActivity(input);
					
				}
			});
		}
		else
		{
			LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView=inflater.inflate(R.layout.bottom_margin, parent,false);
		}
		
		return rowView;
		
	}

	private class Item
	{
		Integer thumb;
		String desc;
		public Item(Integer i,String s)
		{
			thumb=i;
			desc=s;
		}
		
	}
}
