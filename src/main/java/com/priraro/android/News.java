/*
 * Plain mutable record of three package-private strings for a news item.
 */
package com.priraro.android;

class News {
	String id;
	String content;
	String url;
}
