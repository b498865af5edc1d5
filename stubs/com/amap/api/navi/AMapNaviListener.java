/*
 * Stand-in for AMap navigation's AMapNaviListener (the AMap navigation SDK is not on Maven
 * Central).
 */
package com.amap.api.navi;

public interface AMapNaviListener {
	void onInitNaviSuccess();

	void onCalculateRouteSuccess();

	void onGetNavigationText(int type, String text);

	void onArriveDestination();
}
