// Stand-in for the ad service's banner sizes (ad service, not rebuilt).
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
