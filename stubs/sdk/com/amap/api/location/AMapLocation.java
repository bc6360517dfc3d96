// A plain stand-in for AMap's AMapLocation, written from the app's callers (AllGroupActivity): a
// platform Location; with no AMap service to name the place, province, city, district and
// area code are empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getAdCode() {
		return "";
	}
}
