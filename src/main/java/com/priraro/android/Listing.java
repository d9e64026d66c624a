/*
 * Mutable record that ListingsAdapter draws as one row and filters by name and address.
 */
package com.priraro.android;

class Listing {
	public String name;
	public String address;
	public String promo;
	public String contact;
	public boolean sponsored;
}
