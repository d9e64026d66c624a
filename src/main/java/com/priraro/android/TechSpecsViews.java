/*
 * Holds the text views that display a car's technical specification, one per field, grouped the
 * same way as TechSpecs. Tyres have a single size view here rather than front and rear entries.
 */
package com.priraro.android;

import android.widget.TextView;

class TechSpecsViews {

	public TextView engine_displacement;
	public TextView engine_type;
	public TextView engine_power;
	public TextView engine_torque;
	public TextView engine_fuel_type;
	
	public TextView transmission_type;
	
	public TextView dimensions_length;
	public TextView dimensions_width;
	public TextView dimensions_height;
	
	public TextView dimensions_wheelbase;
	public TextView dimensions_ground;
	
	public TextView dimensions_kerb;
	public TextView dimensions_boot;
	public TextView dimensions_radius;
	public TextView dimensions_fuel;
	
	public TextView suspension_front;
	public TextView suspension_rear;
	
	public TextView brakes_front;
	public TextView brakes_rear;
	
	public TextView tyres_size;
}
