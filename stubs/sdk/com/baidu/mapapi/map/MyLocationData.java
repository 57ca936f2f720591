// Stand-in for the Baidu map SDK: the user's position as shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {

	public final double latitude;

	MyLocationData(Builder b) {
		latitude = b.latitude;
	}

	/** Keeps only the latitude, which tests read; nothing draws the position, its accuracy or heading. */
	public static class Builder {
		private double latitude;

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
