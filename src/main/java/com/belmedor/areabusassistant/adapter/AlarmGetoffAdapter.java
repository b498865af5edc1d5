package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belmedor.areabusassistant.info.AlarmGetoffInfo;

import java.util.ArrayList;
import java.util.List;

// TODO(part 3): rows
public class AlarmGetoffAdapter extends BaseAdapter {
	private final List<AlarmGetoffInfo> list;

	public AlarmGetoffAdapter(List<AlarmGetoffInfo> list, Context context) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
