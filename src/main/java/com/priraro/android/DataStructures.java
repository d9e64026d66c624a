/*
 * Declares an empty public class with no fields or methods.
 */
package com.priraro.android;

public class DataStructures {
}
