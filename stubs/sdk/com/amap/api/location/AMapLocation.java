// A plain stand-in for AMap's AMapLocation, written from the app's callers (AllGroupActivity): a
// platform Location, whose place (province, city, district and, as the nearest the platform
// gives, the postal code for the area code) is the one the platform's Geocoder named for it; each
// is "" when it named nothing.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

import java.util.Locale;

public class AMapLocation extends Location {

	private final Address place;

	public AMapLocation(Location location, Address place) {
		super(location);
		this.place = place == null ? new Address(Locale.getDefault()) : place;
	}

	private static String named(String name) {
		return name == null ? "" : name;
	}

	public String getProvince() {
		return named(place.getAdminArea());
	}

	public String getCity() {
		return named(place.getLocality());
	}

	public String getDistrict() {
		return named(place.getSubLocality());
	}

	public String getAdCode() {
		return named(place.getPostalCode());
	}
}
