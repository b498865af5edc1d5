/*
 * Service that checks the enabled get-off alarms whenever a location broadcast arrives. On each
 * broadcast it takes the latest GCJ-02 point from LocationUtil and loads every alarm whose
 * alarmSwitch is "true". It notifies and switches off each alarm within its distance, and stops
 * itself once none stays enabled. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.belmedor.areabusassistant.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.util.Constants;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.belmedor.areabusassistant.util.NotificationUtil;
import com.supermap.android.maps.Point2D;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * 下车提醒：每次定位后比较当前位置与各开启提醒的站点，进入提醒距离即通知并关闭该提醒；没有开启的提醒时停止服务
 */
public class AlarmGetoff extends Service {
	private FinalDb finalDb;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Point2D here = LocationUtil.geoPointGCJ02;
			List<AlarmGetoffInfo> alarms = finalDb.findAllByWhere(AlarmGetoffInfo.class, "alarmSwitch = 'true'");
			// Counts the alarms still enabled after this pass; each one that fires is subtracted.
			int on = alarms.size();
			for (AlarmGetoffInfo info : alarms) {
				// here.x is passed as longitude and here.y as latitude; with distance "300", the
				// alarm fires when the computed distance is 300 or less.
				if (LocationUtil.getDistance(here.x, here.y, info.getLng(), info.getLat()) <= Double.parseDouble(info.getDistance())) {
					NotificationUtil.addNotificaction(AlarmGetoff.this, "下车提醒", "即将到达" + info.getStationName() + "，请准备下车");
					// Switching the alarm off and updating its row keeps the next broadcast from
					// loading it, so each alarm notifies once.
					info.setAlarmSwitch("false");
					finalDb.update(info);
					on--;
				}
			}
			// Also true when no alarm was enabled, so a service started with nothing to watch
			// stops on its first broadcast.
			if (on == 0) {
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		finalDb = AppDBUtil.getAppDBUtil(this).getFinalDb();
		registerReceiver(receiver, new IntentFilter(Constants.locationBroadcast));
	}

	@Override
	public void onDestroy() {
		// Unregistering here matches the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
