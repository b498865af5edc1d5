/*
 * Lists candidate stations for a boarding reminder; tapping one adds it through the boarding
 * reminder manager unless a stored reminder already matches. A match needs the same station name,
 * line name and direction, so one station can hold separate reminders per line and per direction.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.service.AlarmGeton;

import java.util.ArrayList;

/**
 * 添加上车提醒：点击站点即添加
 */
public class AlarmGetonInsertAdapter extends ArrayAdapter<AlarmGetonInfo> {

	public AlarmGetonInsertAdapter(ArrayList<AlarmGetonInfo> list, Context context) {
		super(context, R.layout.adapter_history, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView returns the bare TextView row, so the text is set here instead of coming
		// from the item's toString.
		TextView view = (TextView) super.getView(position, convertView, parent);
		final AlarmGetonInfo info = getItem(position);
		view.setText(info.getStationName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database is read afresh on each tap, so a reminder added moments earlier is
				// caught as a duplicate.
				for (AlarmGetonInfo saved : AppDBUtil.getAppDBUtil(getContext()).getFinalDb().findAll(AlarmGetonInfo.class)) {
					if (info.getStationName().equals(saved.getStationName()) && info.getLineName().equals(saved.getLineName())
							&& info.getIsUpDown() == saved.getIsUpDown()) {
						Toast.makeText(getContext(), "该提醒已添加", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The record goes to addNewAlarm instead of being written to the database here.
				AlarmGeton.getAlarmManager(getContext()).addNewAlarm(info);
				Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}
}
