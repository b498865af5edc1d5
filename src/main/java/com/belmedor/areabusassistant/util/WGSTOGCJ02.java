/*
 * Converts coordinates from GCJ-02 back to WGS-84. It computes the GCJ offset at the given point
 * from two empirical functions and subtracts it once. This is a single pass without iteration, so
 * the result is approximate. Points outside a longitude and latitude box are returned unchanged.
 */
package com.belmedor.areabusassistant.util;

import com.supermap.android.maps.Point2D;

import java.util.HashMap;
import java.util.Map;

/**
 * WGS-84（GPS）与GCJ-02（火星坐标）之间的转换
 */
public class WGSTOGCJ02 {
	/**
	 * These fixed constants feed the offset formula.
	 */
	private static final double PI = 3.14159265358979324;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** GCJ-02坐标转为GPS坐标 */
	public static Point2D huoXing2GPS(Point2D point) {
		// Point2D's x is read as longitude and y as latitude, and the result is built the same
		// way.
		Map<String, Double> wgs = gcj2wgs(point.x, point.y);
		return new Point2D(wgs.get("lon"), wgs.get("lat"));
	}

	/**
	 * GCJ-02转WGS-84，返回键为lon、lat的结果；中国境外的坐标不偏移
	 */
	public static Map<String, Double> gcj2wgs(double lon, double lat) {
		Map<String, Double> result = new HashMap<String, Double>();
		// For example, longitude 139.7 is above 137.8347, so the point is returned as given.
		if (outOfChina(lon, lat)) {
			result.put("lon", lon);
			result.put("lat", lat);
			return result;
		}
		// Both offset functions take degrees relative to longitude 105 and latitude 35.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Converts the latitude offset into degrees using a curvature term that depends on the
		// sine of the latitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		// The longitude offset is also scaled by cos(latitude), so one degree of longitude shrinks
		// toward the poles.
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		result.put("lon", lon - dLon);
		result.put("lat", lat - dLat);
		return result;
	}

	/**
	 * This is a plain rectangle, so some nearby areas outside the country still count as inside.
	 */
	private static boolean outOfChina(double lon, double lat) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	/**
	 * A polynomial in the relative coordinates plus sine terms of several periods, giving the
	 * latitude offset before scaling.
	 */
	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * The longitude counterpart of transformLat; its sine terms depend only on x.
	 */
	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
