/*
 * Holds one car's technical specification as plain text fields, grouped into engine, transmission,
 * dimensions, suspension, brakes and tyres, with separate front and rear values for suspension,
 * brakes and tyres.
 */
package com.priraro.android;

class TechSpecs {

	public String engine_displacement;
	public String engine_type;
	public String engine_power;
	public String engine_torque;
	public String engine_fuel_type;
	
	public String transmission_type;
	
	public String dimensions_length;
	public String dimensions_width;
	public String dimensions_height;
	
	public String dimensions_wheelbase;
	public String dimensions_ground;
	
	public String dimensions_kerb;
	public String dimensions_boot;
	public String dimensions_radius;
	public String dimensions_fuel;
	
	public String suspension_front;
	public String suspension_rear;
	
	public String brakes_front;
	public String brakes_rear;
	
	public String tyres_front;
	public String tyres_rear;
	
}
