/*
 * Stand-in for the Baidu location SDK's client (the SDK is not served by any registry): start()
 * reports the device's last known location, from the GPS provider (when the option opens GPS),
 * else from the network provider, once to the registered listeners on the main thread. Nothing is
 * reported when the device knows no location.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		final Location last = getLastKnownLocation();
		if (last == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// stop() before the report arrives cancels it.
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(last);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = option.isOpenGps() ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			return last != null ? last : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			// No location permission: the device's location is not known to this app.
			return null;
		}
	}
}
