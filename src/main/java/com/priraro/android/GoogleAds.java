/*
 * Wraps a banner AdView: start places it centred in the given layout and loads an ad, and stop
 * halts loading and removes it. Both methods only post an empty message to a Handler, so the view
 * work runs on the looper of the thread that built this object. Exceptions there are logged or
 * swallowed rather than thrown.
 */
package com.priraro.android;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class GoogleAds {
	private RelativeLayout adLayout;
	CarExpertsActivity mContext;
	private AdSize adSize = AdSize.BANNER;
	static boolean stopThread = true;
	AdView advert;
	RelativeLayout.LayoutParams adLayoutParam;

	public GoogleAds(CarExpertsActivity m,RelativeLayout l) 
	{
		adLayout = l;
		mContext = m;
		advert = new AdView(mContext, adSize, "YOUR_AD_UNIT_ID");
		adLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);  
	}
	public void start()
	{
		startHandle.sendEmptyMessage(0);

	}
	public void stop()
	{
		stopHandle.sendEmptyMessage(0);

	}
	/**
	 * Returns the AdView's visibility constant, such as View.VISIBLE or View.GONE, not a boolean.
	 */
	int isVisible()
	{	return advert.getVisibility();
	}
	
	private Handler stopHandle = new Handler(){
		@Override
		public void handleMessage(Message m)
		{
			try{
					Logger.e("Container ID:"+adLayout.getId());
					if(advert!=null) 
						{
							advert.stopLoading();
						}
					adLayout.removeAllViews();
				} 	
			catch(Exception e)
				{}
		}
	};
	private Handler startHandle = new Handler(){
		@Override
		public void handleMessage(Message m)
		{
			try{
				Logger.e("Container ID:"+adLayout.getId());
				// Clearing first keeps a repeated start from adding a view that already has a
				// parent, which addView would reject with an exception.
				adLayout.removeAllViews();
				AdRequest adRequest = new AdRequest();
				adLayout.addView(advert, adLayoutParam);
				advert.loadAd(adRequest);
				}
			catch(Exception e)
				{
					Logger.e("GoogleAds.java"+e.toString());}
			}
	};
}
