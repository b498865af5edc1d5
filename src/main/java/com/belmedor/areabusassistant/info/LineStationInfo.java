/*
 * One station on a line, with its position and a flag for stations the section line also serves.
 * Equality and hashing both use only the station name, so a main-line station and a section-line
 * station with the same name compare equal.
 */
package com.belmedor.areabusassistant.info;

import com.belmedor.areabusassistant.jilin.R;

import java.io.Serializable;

/**
 * 线路上的一个站点
 */
public class LineStationInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stationId;
	private String stationName;
	private double lng;
	private double lat;
	/** 1表示区间车也经过的站点 */
	public int qujian;

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	/** 站序号的背景：区间站点与普通站点不同 */
	public int getStationNoBg() {
		// Returns a drawable id: the section background when qujian is 1, and the normal one for
		// any other value.
		return qujian == 1 ? R.drawable.station_no_qujian : R.drawable.station_no_bg;
	}

	/** 同名即同一站点，区间线路与主线路的站点由此对应 */
	@Override
	public boolean equals(Object obj) {
		// With a null stationName this returns false for every argument, while hashCode gives 0.
		return obj instanceof LineStationInfo && stationName != null
				&& stationName.equals(((LineStationInfo) obj).stationName);
	}

	@Override
	public int hashCode() {
		return stationName == null ? 0 : stationName.hashCode();
	}
}
