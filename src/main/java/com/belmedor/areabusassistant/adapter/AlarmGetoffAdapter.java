/*
 * Binds stored alighting reminders to rows showing station name and distance in meters, with a
 * switch and a delete button that act on the local database. The switch state is kept in the
 * record as the string "true" or "false"; switching on also starts the alighting reminder service,
 * while switching off only saves the record.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.service.AlarmGetoff;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * 下车提醒列表：站点、提醒距离、开关（立即保存）、删除
 */
public class AlarmGetoffAdapter extends ArrayAdapter<AlarmGetoffInfo> {
	/**
	 * Taken once in the constructor and shared by every row's listeners.
	 */
	private final FinalDb finalDb;

	public AlarmGetoffAdapter(List<AlarmGetoffInfo> list, Context context) {
		super(context, R.layout.item_alarm, R.id.tv_name, list);
		finalDb = AppDBUtil.getAppDBUtil(context).getFinalDb();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final AlarmGetoffInfo info = getItem(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(info.getStationName() + "\n提醒距离：" + info.getDistance() + "米");
		final CheckBox cbSwitch = (CheckBox) view.findViewById(R.id.cb_switch);
		// Any value other than exactly "true", null included, shows as off.
		cbSwitch.setChecked("true".equals(info.getAlarmSwitch()));
		cbSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setAlarmSwitch(String.valueOf(cbSwitch.isChecked()));
				finalDb.update(info);
				if (cbSwitch.isChecked()) {
					// Starting a service that is already running only delivers another start
					// request, so repeated toggles don't create a second instance.
					getContext().startService(new Intent(getContext(), AlarmGetoff.class));
				}
			}
		});
		view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record leaves the database first, then the adapter, which refreshes the
				// list.
				finalDb.delete(info);
				remove(info);
			}
		});
		return view;
	}
}
