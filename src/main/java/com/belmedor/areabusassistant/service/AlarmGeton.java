/*
 * Polls the server for buses approaching enabled get-on alarms and posts one notification per bus
 * per alarm. A single instance runs a Runnable on the main looper that reloads the enabled alarms
 * and queries each one whose HH:mm window contains the current time. It reposts itself every 10
 * seconds while any alarm is enabled. openAlarms restarts this loop, addNewAlarm saves an alarm
 * and restarts it, and removeAlarm deletes matching rows and forgets which buses they announced.
 */
package com.belmedor.areabusassistant.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.BusState;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.NotificationUtil;
import com.belmedor.areabusassistant.util.ServerURL;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 上车提醒：开启的提醒在其时间段内每10秒查询一次驶向该站的车辆，车辆在提醒站数以内时通知（每辆车一次）
 */
public class AlarmGeton {
	private static AlarmGeton alarmGeton;
	private final Context context;
	private final FinalDb finalDb;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 提醒id -> 已通知过的车辆编号
	private final Map<Integer, Set<Integer>> notified = new HashMap<Integer, Set<Integer>>();

	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			// When this query returns nothing the loop ends, and openAlarms must be called to
			// start it again.
			List<AlarmGetonInfo> alarms = finalDb.findAllByWhere(AlarmGetonInfo.class, "alarmSwitch = 'true'");
			String now = new SimpleDateFormat("HH:mm").format(new Date());
			for (AlarmGetonInfo info : alarms) {
				// String comparison works for zero-padded HH:mm: "08:05" lies between "07:30" and
				// "09:00" because the characters are compared in order.
				if (now.compareTo(info.getStartTime()) >= 0 && now.compareTo(info.getEndTime()) <= 0) {
					askBusCome(info);
				}
			}
			// Enabled alarms outside their window also keep the loop alive, so checking resumes by
			// itself once a window opens.
			if (alarms.size() > 0) {
				handler.postDelayed(this, 10000);
			}
		}
	};

	private AlarmGeton(Context context) {
		this.context = context;
		finalDb = AppDBUtil.getAppDBUtil(context).getFinalDb();
	}

	public static AlarmGeton getAlarmManager(Context context) {
		if (alarmGeton == null) {
			alarmGeton = new AlarmGeton(context.getApplicationContext());
		}
		return alarmGeton;
	}

	public void openAlarms() {
		// Removing any pending run first keeps a single polling chain, even when openAlarms is
		// called repeatedly.
		handler.removeCallbacks(check);
		handler.post(check);
	}

	public void addNewAlarm(AlarmGetonInfo info) {
		finalDb.save(info);
		openAlarms();
	}

	public void removeAlarm(String stationName, String lineName, int isUpDown) {
		for (AlarmGetonInfo info : finalDb.findAll(AlarmGetonInfo.class)) {
			// Every alarm that matches station, line and direction is deleted, not only the first.
			if (stationName.equals(info.getStationName()) && lineName.equals(info.getLineName())
					&& info.getIsUpDown() == isUpDown) {
				finalDb.delete(info);
				// Drops the set of bus numbers already announced for this alarm.
				notified.remove(info.getId());
			}
		}
	}

	private void askBusCome(final AlarmGetonInfo info) {
		AjaxParams params = new AjaxParams();
		params.put("lineName", info.getLineName());
		params.put("isUpDown", info.getIsUpDown() + "");
		params.put("stationNum", info.getStationNum() + "");
		HttpUtils.getSington(context).post(ServerURL.url_naoling, params, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				List<BusState> buses;
				try {
					// A body that is not a JSON list of BusState is ignored for this round; the
					// next poll tries again.
					buses = new Gson().fromJson(t.toString(), new TypeToken<List<BusState>>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					return;
				}
				if (!notified.containsKey(info.getId())) {
					notified.put(info.getId(), new HashSet<Integer>());
				}
				for (BusState bus : buses) {
					// Stops between the bus and the watched station: station 10 and labelNo 7 give
					// 3, which notifies when stationCount is 3 or more.
					int count = info.getStationNum() - bus.labelNo;
					// Set.add returns false for a bus number already recorded, so each bus is
					// announced once per alarm until removeAlarm clears the set.
					if (count <= info.getStationCount() && notified.get(info.getId()).add(bus.busNo)) {
						NotificationUtil.addNotificaction(context, "上车提醒", info.getLineName() + "（开往"
								+ info.getOrientationInfo() + "）距" + info.getStationName() + "还有" + count + "站，请准备上车");
					}
				}
			}

			// A failed request is dropped; the next scheduled poll asks again.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
}
