/*
 * Longitude/latitude pair that can be passed in an Intent or Bundle as a Parcelable.
 */
package com.belmedor.areabusassistant.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度点
 */
public class LonLatInfo implements Parcelable {
	public Double lat;
	public Double lng;

	/**
	 * Takes longitude first, then latitude.
	 */
	public LonLatInfo(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
	}

	protected LonLatInfo(Parcel in) {
		// Reads must follow the write order in writeToParcel, longitude then latitude; swapping
		// either side silently exchanges the two values.
		lng = (Double) in.readValue(Double.class.getClassLoader());
		lat = (Double) in.readValue(Double.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(lng);
		dest.writeValue(lat);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LonLatInfo> CREATOR = new Creator<LonLatInfo>() {
		@Override
		public LonLatInfo createFromParcel(Parcel in) {
			return new LonLatInfo(in);
		}

		@Override
		public LonLatInfo[] newArray(int size) {
			return new LonLatInfo[size];
		}
	};
}
