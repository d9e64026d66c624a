package com.priraro.android;

/*
 * Holds the rating values for each category
 */

class Rating
{
	/**
	 * Ratings per category and overall, held as strings rather than numbers.
	 */
	public String comfort;
	public String rideQuality;
	public String looks;
	public String technology;
	public String total;
	
}
