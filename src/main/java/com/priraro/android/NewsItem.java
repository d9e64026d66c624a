/*
 * Holds one stored article; date is epoch seconds and favorite is "1" or "0".
 */
package com.priraro.android;

class NewsItem {
	String title;
	String thumb;
	String url;
	String description;
	String id;
	String date;
	String favorite;
	String review;
	
	

}
