/*
 * Stand-in for AMap's location listener (the AMap location SDK is not on Maven Central).
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
