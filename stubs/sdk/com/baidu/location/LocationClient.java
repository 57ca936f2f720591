// Stand-in for the Baidu location SDK's location device. start() reports one network fix to the
// registered listeners on the main thread. The position is the app's own default
// (24.48582, 118.182819) unless the JVM system properties location.lat / location.lon (and
// location.addr for the address text) say otherwise, so tests can place the user.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("location.lat", "24.48582")),
						Double.parseDouble(System.getProperty("location.lon", "118.182819")),
						40f, 0f, BDLocation.TypeNetWorkLocation,
						System.getProperty("location.addr", "我的位置"));
				// A listener may stop the client or register another one while being told.
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
