/*
 * Feeds the grid of line names inside one category row, showing at most six cells. The first five
 * cells show line names in dark gray. The sixth cell shows a bold light-gray ellipsis instead of a
 * name, and AllLineTypeAdapter treats a click on it as a request for the full list.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.areabusassistant.info.AllLinesItem;
import com.belmedor.areabusassistant.jilin.R;

import java.util.List;

public class AllLinesAdapter extends BaseAdapter {

	private List<AllLinesItem> list;
	private LayoutInflater inflater;
	private Context context;

	public AllLinesAdapter(List<AllLinesItem> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null or empty list yields no cells; otherwise the count is capped at 6, e.g. 9 lines
		// give 6 cells and 4 lines give 4.
		if (list != null && list.size() > 0) {
			if (list.size() >= 6) {
				return 6;
			} else {
				return list.size();
			}
		}
		return 0;
	}

	@Override
	public AllLinesItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AllLinesItem item = getItem(position);
		final ViewHolder holder;
		View layout;
		if (convertView == null) {
			holder = new ViewHolder();
			layout = inflater.inflate(R.layout.all_lines_item, null);
			holder.tvLineName = (TextView) layout
					.findViewById(R.id.tv_line_name);
			layout.setTag(holder);
		} else {
			layout = convertView;
			holder = (ViewHolder) layout.getTag();
		}

		if (list.size() > 0) {
			// Bold and color are set in both branches because a recycled view may still carry the
			// other style. With exactly six lines, the sixth cell shows the ellipsis rather than
			// its own name. Positions above 5 never reach this code, since the count is at most 6.
			if (position <= 4) {
				holder.tvLineName.setText(item.getLineName());
				holder.tvLineName.getPaint().setFakeBoldText(false);
				holder.tvLineName.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
			} else if (position == 5) {
				holder.tvLineName.setText("...");
				holder.tvLineName.getPaint().setFakeBoldText(true);
				holder.tvLineName.setTextColor(ContextCompat.getColor(context,R.color.gray_light));
			}
		}

		return layout;
	}

	class ViewHolder {
		TextView tvLineName;// 线路名称
	}
}
