package com.priraro.android;

import java.security.MessageDigest;

/**
 * Request keys sent with the server calls: the lowercase hex MD5 of the given values joined in
 * order, a null value counting as "null".
 */
public class Security {

	public static String getKey(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getKey(String brand, String car, String model, String location) {
		return getKey(brand + car + model + location);
	}
}
