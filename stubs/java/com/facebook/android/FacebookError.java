// Stand-in for the Facebook SDK's error (sign-in service, not to be had here).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
