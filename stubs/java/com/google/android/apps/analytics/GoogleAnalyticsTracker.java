// Stand-in for the analytics SDK's tracker (analytics service, not to be had here):
// it keeps the page views it is given and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final List<String> pageViews = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
	}

	public void setDispatchPeriod(int seconds) {
	}

	public synchronized void trackPageView(String page) {
		pageViews.add(page);
	}

	/** Nothing is sent: the kept page views stay. */
	public boolean dispatch() {
		return false;
	}
}
