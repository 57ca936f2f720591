package com.example.push;

/**
 * Small helpers for the push receiver code.
 */
public class ExampleUtil {

	/**
	 * True for null or a string of blanks only.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
