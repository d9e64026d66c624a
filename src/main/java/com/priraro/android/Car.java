/*
 * Holds a car's name and its cars-table id as text.
 */
package com.priraro.android;

class Car
{
	String carName;
	String id;
}
