/*
 * Plain holder for one top-rated car: each constant is the JSON key the downloader reads, and the
 * matching public field holds that value as text.
 */
package com.priraro.android;

class Top10 {
	final public static String CID = "cid";
	final public static String MID = "mid";
	final public static String MODEL_NAME = "modelname";
	final public static String CAR_NAME = "carname";
	final public static String NAME = "name";
	final public static String THUMB = "thumb";
	final public static String RATING = "rating";
	final public static String TOTAL_REVIEWS = "total_reviews";
	public String cid;
	public String mid;
	public String modelname;
	public String carname;
	public String name;
	public String thumb;
	/**
	 * Kept as text; the list adapter parses it as a float for the rating bar and also shows the
	 * string unchanged as the score.
	 */
	public String rating;
	public String total_reviews;
}
