// Stand-in for the Baidu map SDK: a change of the map's camera, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	/** The status after this update; parts it does not name stay as in current. */
	MapStatus applyTo(MapStatus current) {
		if (status != null) {
			return new MapStatus(status.zoom, status.target != null ? status.target : current.target);
		}
		return new MapStatus(current.zoom, target);
	}
}
