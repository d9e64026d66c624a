package com.priraro.android;

/*
 * Class to store the Car Comparison
 * */
class CarComparison
{
	public String name;						//Car Name
	public String price;					//Price
	public String mileage;					//Mileage
	public String image;					//Image of the Car
	public String thumbnail;				//Thumbnail
	public Rating rating;					//Rating of the car
	public CarFeatures[] features;			//Car features
	public TechSpecs tech_spec;				//Tech spec of the car.
	/**
	 * Text forms of features, tech_spec and rating; nothing here keeps the two forms in step.
	 */
	public String featuresString;
	public String tech_specString;
	public String ratingString;				
}
