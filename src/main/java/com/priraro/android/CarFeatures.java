package com.priraro.android;

/*
 * Class that holds the data of one car features section.
 */
class CarFeatures {
	// Heading of the feature section
	public String heading;
	// array of data to be displayed in the feature section
	public String[] data;
	// JSON of data to be displayed in the feature section
	public String dataJson;
}
