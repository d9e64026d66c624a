package com.priraro.android;

import android.widget.TextView;

/*
 * A collection of the views showing one compared car.
 * */
class CarComparisonViews
{
	/**
	 * Each field matches the same-named field of CarComparison.
	 */
	public TextView name;
	public TextView price;
	public TextView mileage;
	public TextView image;
	public RatingViews rating;
	public TechSpecsViews techSpecs;
}
