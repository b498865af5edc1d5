/*
 * Stand-in for SuperMap's Point2D (the SuperMap Android map SDK is not on Maven Central): a plain
 * point, x the longitude and y the latitude.
 */
package com.supermap.android.maps;

public class Point2D {
	public double x;
	public double y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
