/*
 * Plain holder for one fill-up row, with numeric columns kept as strings.
 */
package com.priraro.android;

class FCETableRow {
	
	public int _id;
	public int car_id;
	public String odometerReading;
	public String costPerLitre;
	public String totalCost;
	public String date;
	public String litres;
	
	public FCETableRow() {
	}
}
