// Stand-in for the AMap location SDK: LocationManagerProxy over android.location.LocationManager
// ("lbs" means the best enabled provider); each fix, and the last known one at once, reaches the
// listener on the main looper as an AMapLocation. With no enabled provider the listener gets
// onProviderDisabled("lbs").
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager manager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> relays = new ConcurrentHashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		// An empty Criteria lets Android pick any enabled provider, GPS included, whereas AMap's
		// "lbs" provider locates through AMap's network service.
		final String source = "lbs".equals(provider) ? manager.getBestProvider(new Criteria(), true) : provider;
		if (source == null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onProviderDisabled("lbs");
				}
			});
			return;
		}
		final LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location, addressOf(location)));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		relays.put(listener, relay);
		manager.requestLocationUpdates(source, minTime, minDistance, relay, Looper.getMainLooper());
		final Location last = manager.getLastKnownLocation(source);
		if (last != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (relays.get(listener) == relay) {
						relay.onLocationChanged(last);
					}
				}
			});
		}
	}

	private Address addressOf(Location location) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException e) {
			return null;
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	public void destroy() {
		for (LocationListener relay : relays.values()) {
			manager.removeUpdates(relay);
		}
		relays.clear();
	}
}
