/*
 * Stand-in for AMap's AMapLocation (the AMap location SDK is not on Maven Central): an Android
 * Location with AMap's error code and district.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;
	/** No permission to read the location. */
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	/** The device has no location to give yet. */
	public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14;

	private int errorCode;
	private String errorInfo = "success";
	private String district;

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocation(String provider, int errorCode, String errorInfo) {
		super(provider);
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getDistrict() {
		return district;
	}
}
