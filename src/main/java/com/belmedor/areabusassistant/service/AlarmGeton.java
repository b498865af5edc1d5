package com.belmedor.areabusassistant.service;

import android.content.Context;

import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;

import net.tsz.afinal.FinalDb;

// TODO(part 3): watch the reminders
public class AlarmGeton {
	private static AlarmGeton alarmGeton;
	private final Context context;
	private final FinalDb finalDb;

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
	}

	public void addNewAlarm(AlarmGetonInfo info) {
		finalDb.save(info);
	}

	public void removeAlarm(String stationName, String lineName, int isUpDown) {
	}
}
