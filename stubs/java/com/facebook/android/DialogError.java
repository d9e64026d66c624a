// Stand-in for the Facebook SDK's dialog error (sign-in service, not to be had here).
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
