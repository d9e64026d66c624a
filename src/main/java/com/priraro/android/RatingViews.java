package com.priraro.android;

import android.widget.RatingBar;

/*
 * A class containing the five rating bar views.
 */
class RatingViews
{
	/**
	 * One rating bar per category, named like the fields of Rating.
	 */
	public RatingBar comfort;
	public RatingBar rideQuality;
	public RatingBar looks;
	public RatingBar technology;
	public RatingBar total;
}
