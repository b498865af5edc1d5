/*
 * Stand-in for AMap navigation's AMapNavi (the AMap navigation SDK is not on Maven Central).
 * TODO(part 4)
 */
package com.amap.api.navi;

import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {
	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		return false;
	}

	public boolean startNavi(int naviType) {
		return false;
	}
}
