/*
 * Stand-in for AMap navigation's AMapNaviViewListener (the AMap navigation SDK is not on Maven
 * Central).
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {
	boolean onNaviBackClick();
}
