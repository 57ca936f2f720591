// Stand-in for the Baidu map SDK: a popup view anchored at a map point. The stand-in map keeps it
// as data and does not attach or draw the view.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final View view;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
