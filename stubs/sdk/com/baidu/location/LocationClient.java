// Stand-in for the Baidu location SDK's location device. start() reports one network fix to the
// registered listeners on the main thread. The position is the app's own default
// (24.48582, 118.182819) unless the JVM system properties location.lat / location.lon say
// otherwise, so tests can place the user; its address text is "我的位置".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The options change nothing here: start() always reports the one fix. */
	public void setLocOption(LocationClientOption option) {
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
						"我的位置");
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
