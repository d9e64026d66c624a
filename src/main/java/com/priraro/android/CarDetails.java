/*
 * Holds four text fields: model, brand, car and city.
 */
package com.priraro.android;

class CarDetails
	{
		String model;
		String brand;
		String car;
		String city;
	}
