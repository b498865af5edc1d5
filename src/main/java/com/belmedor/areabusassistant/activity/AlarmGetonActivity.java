/*
 * Lists the stored boarding reminders from the local database, one row each with its line,
 * station, direction, time window and station count. Toggling a row's switch writes the change
 * back and asks the reminder manager to re-arm its alarms. Deleting tells the manager which
 * reminder to remove, then drops the row from the adapter. A placeholder text shows while no
 * reminder exists.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.service.AlarmGeton;

/**
 * 上车提醒列表：每条提醒可开关、删除，没有提醒时显示提示
 */
public class AlarmGetonActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_list);
		((TextView) findViewById(R.id.tv_title)).setText("上车提醒");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The info text of the shared layout doubles as the list's empty view, so the list hides
		// it as soon as there are rows.
		TextView empty = (TextView) findViewById(R.id.tv_info);
		empty.setText("暂无上车提醒");
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setEmptyView(empty);
		// The rows are read from the database once, at creation; reminders added on another screen
		// appear only when this screen is created again.
		listView.setAdapter(new ArrayAdapter<AlarmGetonInfo>(this, R.layout.item_alarm, R.id.tv_name,
				finalDb.findAll(AlarmGetonInfo.class)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				final AlarmGetonInfo info = getItem(position);
				((TextView) view.findViewById(R.id.tv_name)).setText(info.getLineName() + " " + info.getStationName() + "（开往"
						+ info.getOrientationInfo() + "）\n" + info.getStartTime() + "-" + info.getEndTime() + " 提前"
						+ info.getStationCount() + "站提醒");
				final CheckBox cbSwitch = (CheckBox) view.findViewById(R.id.cb_switch);
				cbSwitch.setChecked(info.isAlarmSwitch());
				// A click listener rather than a checked-change listener, so setChecked during row
				// binding, including on a recycled row, never triggers a database write.
				cbSwitch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						info.setAlarmSwitch(cbSwitch.isChecked());
						finalDb.update(info);
						AlarmGeton.getAlarmManager(context).openAlarms();
					}
				});
				view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The manager identifies the reminder by station, line and direction;
						// remove(info) then takes the row out of this adapter's list and refreshes
						// it.
						AlarmGeton.getAlarmManager(context).removeAlarm(info.getStationName(), info.getLineName(), info.getIsUpDown());
						remove(info);
					}
				});
				return view;
			}
		});
	}
}
