// A plain stand-in for AMap's AMapLocationListener, written from the app's callers
// (AllGroupActivity): a platform LocationListener that also takes AMap fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
