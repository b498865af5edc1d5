/*
 * Stand-in for AMap's AMapLocationClient (the AMap location SDK is not on Maven Central; a
 * location service is not rebuilt). While started it hands the listener, once at once and then
 * every interval, the newest last-known location that Android's LocationManager has, with error
 * code 0, or an error code when there is none or no permission.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			if (listener != null) {
				listener.onLocationChanged(lastLocation());
			}
			handler.postDelayed(this, option.getInterval());
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		if (!started) {
			started = true;
			handler.post(tick);
		}
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation lastLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.toString());
		}
		if (best == null) {
			return new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location yet");
		}
		return new AMapLocation(best);
	}
}
