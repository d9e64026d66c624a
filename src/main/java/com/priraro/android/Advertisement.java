package com.priraro.android;

import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * The house ad of a screen: a CustomAdsNew banner in the screen's ad layout, for the brand and
 * location of the optional data map ("null" where absent).
 */
public class Advertisement {
	private CustomAdsNew customAd;

	public Advertisement(CarExpertsActivity context, RelativeLayout layout, HashMap<String, String> data) {
		String brand = null, location = null;
		if (data != null) {
			brand = data.get("brand");
			location = data.get("location");
		}
		String url = "http://autoportal.example/api/customaddisplay.php?brand=" + Helper.encode(String.valueOf(brand))
				+ "&city=" + Helper.encode(String.valueOf(location)) + "&key=YOUR_API_KEY";
		customAd = new CustomAdsNew(context, layout, url);
	}

	public void start() {
		customAd.start();
	}

	public void stop() {
		customAd.stop();
	}
}
