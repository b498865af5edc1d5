/*
 * Stand-in for AMap navigation's AMapNavi (the AMap navigation SDK is not on Maven Central; a
 * navigation engine is not rebuilt). A listener added is told on the main thread that the engine
 * is ready; a walking route between two points is the straight line between them, and guidance
 * along it reports its length, then the arrival, all on the main thread.
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	private static AMapNavi instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private float routeLength = -1;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void addAMapNaviListener(final AMapNaviListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitNaviSuccess();
			}
		});
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		if (from == null || to == null) {
			return false;
		}
		float[] meters = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), meters);
		routeLength = meters[0];
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onCalculateRouteSuccess();
				}
			}
		});
		return true;
	}

	public boolean startNavi(int naviType) {
		if (routeLength < 0) {
			return false;
		}
		final String start = "开始步行导航，全程约" + Math.round(routeLength) + "米";
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onGetNavigationText(1, start);
					l.onGetNavigationText(1, "您已到达目的地附近，本次导航结束");
					l.onArriveDestination();
				}
			}
		});
		return true;
	}

	public void stopNavi() {
		routeLength = -1;
	}

	public void destroy() {
		stopNavi();
		listeners.clear();
		instance = null;
	}
}
