// Stand-in for the Baidu map SDK's map controller. Nothing is rendered: markers, the info window,
// the camera and the user's position are kept as data, and the app's listeners are called.
// Tests play the user through the public hooks at the bottom (clickMarker, clickMap,
// clickMyLocation) and read the state through the getters.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private MyLocationData myLocationData;
	private boolean myLocationEnabled;
	private OnMyLocationClickListener myLocationClickListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;

	BaiduMap() {
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.toOverlay();
		markers.add(marker);
		return marker;
	}

	/** Drops every marker and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMapType(int mapType) {
		// Only changes how the map would be drawn; nothing is drawn.
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		// Only changes how the position would be drawn; nothing is drawn.
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeStart(mapStatus);
		}
		mapStatus = update.applyTo(mapStatus);
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChange(mapStatus);
			mapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		myLocationClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	// ---- Test hooks: what a test reads, and the taps it plays. ----

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** The info window shown now, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** The user's position last given to the map, or null. */
	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	/** A tap on a marker of this map. Returns false when it is not on the map or nobody listens. */
	public boolean clickMarker(Marker marker) {
		if (!markers.contains(marker) || markerClickListener == null) {
			return false;
		}
		markerClickListener.onMarkerClick(marker);
		return true;
	}

	/** A tap on an empty spot of the map. */
	public void clickMap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** A tap on the user's position. Returns false when no position is shown or nobody listens. */
	public boolean clickMyLocation() {
		if (!myLocationEnabled || myLocationData == null || myLocationClickListener == null) {
			return false;
		}
		myLocationClickListener.onMyLocationClick();
		return true;
	}
}
