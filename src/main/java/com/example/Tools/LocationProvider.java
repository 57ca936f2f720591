package com.example.Tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.model.SItude;

/**
 * Gets the device position through the location client and reports it as an SItude. Callbacks
 * come on the client's thread (the main thread), so callers may touch views from them.
 */
public class LocationProvider implements BDLocationListener {

	public interface ProtocolStation {
		void getStation(SItude station);

		void getStationFailed(SItude station);
	}

	private LocationClient client;
	private ProtocolStation delegate;

	public LocationProvider(Context context) {
		client = new LocationClient(context);
		client.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		client.setLocOption(option);
	}

	public LocationProvider getStation(ProtocolStation delegate) {
		this.delegate = delegate;
		return this;
	}

	public void startLocation() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stopListener() {
		if (client.isStarted()) {
			client.stop();
		}
	}

	/**
	 * Listens again for a new fix (used when the last one was not usable).
	 */
	public void updateListener() {
		startLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (delegate == null) {
			return;
		}
		SItude station = new SItude();
		// A fix with latitude 0 still goes to getStation: the callers treat it as "no fix yet".
		if (location == null) {
			delegate.getStationFailed(station);
		} else {
			station.latitude = location.getLatitude();
			station.longitude = location.getLongitude();
			delegate.getStation(station);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
}
