// A plain stand-in for AMap's LocationManagerProxy, written from the app's callers
// (AllGroupActivity): there is no AMap service here, so a request is answered once, on the main
// thread, with the platform's last known fix when it has one, and otherwise not at all. The fix's
// place is named by the platform's own Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager platform;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * provider, minTime and minDistance are ignored here, while AMap's proxy uses them to pick the
	 * source and to repeat updates at that pace.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		final Location last = lastKnown();
		if (last == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(new AMapLocation(last, place(last)));
				}
			}
		});
	}

	/** The place the platform's Geocoder names for the fix, or null when it names none. */
	private Address place(Location fix) {
		try {
			List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	private Location lastKnown() {
		if (platform == null) {
			return null;
		}
		for (String name : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,
				LocationManager.PASSIVE_PROVIDER }) {
			try {
				Location location = platform.getLastKnownLocation(name);
				if (location != null) {
					return location;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for, or no such, provider: try the next one
			}
		}
		return null;
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}
}
