/*
 * An empty class: no fields, methods, constructors or declared superclass.
 */
package com.priraro.android;

public class CarMaintainenceTrackerItemsActivity 
{

}
