/*
 * Stand-in for AMap navigation's NaviLatLng (the AMap navigation SDK is not on Maven Central).
 * TODO(part 4): Parcelable
 */
package com.amap.api.navi.model;

public class NaviLatLng {
}
