/*
 * Shows each BusWaitInfo as its station name and saves it as a followed stop when tapped. A tap
 * reads every saved BusWaitInfo from the shared FinalDb. Only when none has the same line, station
 * and end station does it save the item and report success; otherwise it reports that the stop is
 * already followed.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.BusWaitInfo;
import com.belmedor.areabusassistant.jilin.R;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;

/**
 * 添加候车关注：点击站点即收藏
 */
public class BusWaitAddAdapter extends ArrayAdapter<BusWaitInfo> {

	public BusWaitAddAdapter(Context context, ArrayList<BusWaitInfo> list) {
		super(context, R.layout.adapter_history, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only if adapter_history's root is a TextView, which ArrayAdapter's
		// default getView requires when no text view id is given.
		TextView view = (TextView) super.getView(position, convertView, parent);
		final BusWaitInfo info = getItem(position);
		view.setText(info.getStationName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinalDb finalDb = AppDBUtil.getAppDBUtil(getContext()).getFinalDb();
				// The duplicate check compares three strings only; items that differ just in line
				// number, direction or station number count as the same stop.
				for (BusWaitInfo saved : finalDb.findAll(BusWaitInfo.class)) {
					if (info.getLinename().equals(saved.getLinename()) && info.getStationName().equals(saved.getStationName())
							&& info.getEndStationName().equals(saved.getEndStationName())) {
						Toast.makeText(getContext(), "已关注", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				finalDb.save(info);
				Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}
}
