/*
 * Static logging calls whose four methods have empty bodies, so messages are dropped.
 */
package com.priraro.android;

public class Logger {
	final static String tag = "AutoGuide";
	public static void e(String msg) {
	}
	public static void v(String msg) {
	}
	public static void i(String msg) {
	}
	public static void d(String msg) {
	}
}
