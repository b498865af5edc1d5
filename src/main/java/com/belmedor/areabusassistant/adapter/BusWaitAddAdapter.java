package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belmedor.areabusassistant.info.BusWaitInfo;

import java.util.ArrayList;
import java.util.List;

// TODO(part 3): rows
public class BusWaitAddAdapter extends BaseAdapter {
	private final List<BusWaitInfo> list;

	public BusWaitAddAdapter(Context context, ArrayList<BusWaitInfo> list) {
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
