/*
 * Holds one review comment; Serializable so it can travel inside Intents.
 */
package com.priraro.android;

import java.io.Serializable;

class ReviewComment implements Serializable
{
	 String name;
	 String comment;
	 String	timestamp;
	 float rating;
	 boolean editable;
}
