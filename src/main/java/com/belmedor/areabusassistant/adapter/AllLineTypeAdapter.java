/*
 * Lists bus line categories, each row showing a type name above a grid of its lines, which is
 * built by AllLinesAdapter. Tapping one of the first five grid cells records that line name in the
 * search history table through FinalDb and then opens BusWaitActivity for the line. Tapping the
 * sixth cell, which AllLinesAdapter fills with an ellipsis, opens LinesActivity with the full line
 * list of that type. History handling first queries by name, then either inserts and broadcasts an
 * update or deletes the old rows and inserts again.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.areabusassistant.activity.BusWaitActivity;
import com.belmedor.areabusassistant.activity.LinesActivity;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AllLinesItem;
import com.belmedor.areabusassistant.info.AllLinesTypeItem;
import com.belmedor.areabusassistant.info.SearchInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.Constants;
import com.belmedor.areabusassistant.view.MyGridView;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class AllLineTypeAdapter extends BaseAdapter {

	private List<AllLinesTypeItem> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Database handle taken from AppDBUtil in the constructor and used for every history lookup,
	 * delete and insert below.
	 */
	public FinalDb finalDb;

	public AllLineTypeAdapter(List<AllLinesTypeItem> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (finalDb == null) {
			finalDb = AppDBUtil.getAppDBUtil(context).getFinalDb();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AllLinesTypeItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AllLinesTypeItem item = getItem(position);
		final ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.all_lines_type_item, null);
			holder.tvLineName = (TextView) view.findViewById(R.id.tv_line_name);
			holder.gridview = (MyGridView) view.findViewById(R.id.gridview);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.tvLineName.setText(item.getTypeName());
		// A new grid adapter and click listener are attached on every bind, recycled rows
		// included, so the grid and its clicks always match the item at this position.
		final AllLinesAdapter adaper = new AllLinesAdapter(item.getData(),
				context);
		holder.gridview.setAdapter(adaper);
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView,
					int allLinesPosition, long itemId) {
				// Index 5 is the ellipsis cell AllLinesAdapter shows when a type has six or more
				// lines, so it opens the whole list of that type. The list is passed as a
				// Serializable extra, which requires its runtime class to be serializable.
				if (allLinesPosition == 5) {
					Intent intent = new Intent(context, LinesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) item.getData());
					intent.putExtras(bundle);
					intent.putExtra("type", item.getTypeName());
					context.startActivity(intent);
				} else if (allLinesPosition < 5) {
					AllLinesItem allLinesItem = adaper
							.getItem(allLinesPosition);
					String lineName = allLinesItem.getLineName();

					SearchInfo info = new SearchInfo();
					info.setName(lineName);
					addHistoryLine(info);
					Intent intent = new Intent(context, BusWaitActivity.class);
					intent.putExtra("currentTime",
							System.currentTimeMillis());
					intent.putExtra("name", lineName);
					intent.putExtra("isUpDown", 0);
					intent.putExtra("stationNum", -1);
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		TextView tvLineName;// 类型
		MyGridView gridview;
	}

	/**
	 * 添加历史线路的方法
	 */
	private void addHistoryLine(SearchInfo info) {
		// Every history entry saved from this screen has type 0. A new name is inserted, and a
		// broadcast tagged searchFragment asks receivers to refresh. An existing name has all its
		// matching rows deleted and one new row inserted, so only one row per name remains.
		info.setType(0);
		if (!hisrotyIssaved(info.getName())) {
			finalDb.save(info);
			// 发送广播更新listview内容
			Intent intent = new Intent(Constants.updateBroadcast);
			intent.putExtra("fragmenttag", "searchFragment");
			context.sendBroadcast(intent);

		} else {
			String history = info.getName();
			finalDb.deleteByWhere(SearchInfo.class, "name = '" + escapeSql(history) + "'");
			finalDb.save(info);

		}
	}

	/**
	 * 判断历史记录是否保存过
	 */
	private boolean hisrotyIssaved(String name) {
		List<SearchInfo> list = finalDb.findAllByWhere(SearchInfo.class,
				"name = '" + escapeSql(name) + "'");
		// True when at least one row matches the name exactly.
		return list.size() > 0;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the name fits inside the quoted literal of the where
		// clause, e.g. O'Neil becomes O''Neil; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

}
