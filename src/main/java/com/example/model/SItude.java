/*
 * Plain mutable latitude and longitude pair with public fields, both starting at 0.0.
 */
package com.example.model;

public class SItude {
	public double latitude;
	public double longitude;

	public SItude() {
		latitude = 0.0;
		longitude = 0.0;
	}
}
