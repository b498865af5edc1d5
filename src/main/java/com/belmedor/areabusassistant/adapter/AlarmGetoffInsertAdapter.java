/*
 * Lists candidate stations for an alighting reminder. Tapping one saves it unless a stored
 * reminder already has the same station id, then starts the alighting reminder service and
 * confirms with a toast.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.service.AlarmGetoff;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;

/**
 * 添加下车提醒：点击站点即保存并开启下车提醒服务
 */
public class AlarmGetoffInsertAdapter extends ArrayAdapter<AlarmGetoffInfo> {

	public AlarmGetoffInsertAdapter(ArrayList<AlarmGetoffInfo> list, Context context) {
		super(context, R.layout.adapter_history, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The two-argument ArrayAdapter constructor expects a row layout that is a bare TextView,
		// so this cast holds.
		TextView view = (TextView) super.getView(position, convertView, parent);
		final AlarmGetoffInfo info = getItem(position);
		view.setText(info.getStationName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinalDb finalDb = AppDBUtil.getAppDBUtil(getContext()).getFinalDb();
				// Duplicates are found by a linear scan over all stored reminders, matching
				// station id only; the tapped item's station id must be non-null for equals to be
				// called.
				for (AlarmGetoffInfo saved : finalDb.findAll(AlarmGetoffInfo.class)) {
					if (info.getStationId().equals(saved.getStationId())) {
						Toast.makeText(getContext(), "该提醒已添加", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				finalDb.save(info);
				// The service is started after every successful add, whether or not it was already
				// running.
				getContext().startService(new Intent(getContext(), AlarmGetoff.class));
				Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}
}
