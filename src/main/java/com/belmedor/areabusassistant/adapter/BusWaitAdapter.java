/*
 * Shows one bus line's stations as rows of a list, one per station, each with its 1-based station
 * number and the coloured line segment below it. The row the user picks becomes the selected
 * station and shows buttons for a getting-on alarm, a getting-off alarm, a favourite and a
 * station-detail screen. Buses from busStateList are drawn as icons on the row of their label
 * number, and detour ranges from raoxingzhandianList mark station names. Every setter replaces
 * adapter state and calls notifyDataSetChanged, so getView rebuilds each visible row from the
 * current fields. Favourites and getting-on alarms are looked up and toggled in the app's FinalDb
 * tables.
 */
package com.belmedor.areabusassistant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmedor.areabusassistant.activity.AlarmInsertActivity;
import com.belmedor.areabusassistant.activity.BusDetailActivity;
import com.belmedor.areabusassistant.activity.BusWaitActivity;
import com.belmedor.areabusassistant.activity.StationDetailActivity;
import com.belmedor.areabusassistant.base.BaseDialog;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.BusState;
import com.belmedor.areabusassistant.info.BusWaitInfo;
import com.belmedor.areabusassistant.info.LineStationInfo;
import com.belmedor.areabusassistant.info.RaoXing;
import com.belmedor.areabusassistant.info.SpecialLineInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.service.AlarmGeton;
import com.belmedor.areabusassistant.util.AppUtil;
import com.belmedor.areabusassistant.util.ViewUtil;
import com.belmedor.areabusassistant.view.FocusedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BusWaitAdapter extends BaseAdapter {
	/**
	 * Main-line stations in route order; index i is the station whose label number is i + 1, the
	 * numbering used by selectPosition, BusState.labelNo and the detour ranges.
	 */
	private ArrayList<LineStationInfo> stationlist;

	// 区间的站点
	private ArrayList<LineStationInfo> stationlistQujian;
	private LayoutInflater inflater;
	/**
	 * Replaced by reference in setBusStateList; getView accepts null or empty and then draws no
	 * bus icons.
	 */
	private List<BusState> busStateList = new ArrayList<BusState>();
	/**
	 * Filled only by copying in setRaoxingList, so later changes to the caller's list do not reach
	 * this adapter.
	 */
	private List<RaoXing> raoxingzhandianList = new ArrayList<RaoXing>();
	private String lineName = "";
	private String lineNo;
	private int isUpDown;
	/**
	 * 1-based label of the selected station, compared in getView with position + 1; the Integer is
	 * unboxed there, so it must hold a value whenever rows are drawn.
	 */
	private Integer selectPosition;
	private BusWaitActivity context;
	/**
	 * Colour of the connecting segment under each row, keyed by zero-based row position; the green
	 * defaults are replaced by traffic colours in setRoadCondition.
	 */
	private HashMap<Integer, Integer> lineColors = new HashMap<Integer, Integer>();
	/**
	 * Chooses the lit or plain speaker icon on the selected row.
	 */
	private boolean speaking = false;
	/**
	 * After setRoadCondition runs, this holds the last object read from the array.
	 */
	private JSONObject roadCondition;

	public BusWaitAdapter(String linename, String lineno, int isUpDown,
			ArrayList<LineStationInfo> stationlist, Integer selectPosition,
			BusWaitActivity context) {
		super();
		this.lineName = linename;
		this.lineNo = lineno;
		this.isUpDown = isUpDown;
		// context has to be set before setList, because setList calls context.getColor for each
		// position that has no colour yet.
		this.context = context;
		this.selectPosition = selectPosition;
		this.setList(stationlist);
		for (int i = 0, len = stationlist.size(); i < len; i++) {
			lineColors.put(i, context.getColor(R.color.green));
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stations of the interval line, read only when an interval bus icon (busType "2") is tapped
	 * in getView.
	 */
	public void setStationlistQujian(ArrayList<LineStationInfo> stationlistQujian) {
		this.stationlistQujian = stationlistQujian;
		this.notifyDataSetChanged();
	}

	/**
	 * A null list becomes an empty one, so getCount and getView never see null. A station without
	 * a line colour yet gets green, so getView finds one for each position.
	 */
	public void setList(ArrayList<LineStationInfo> stationlist) {
		if (stationlist != null) {
			this.stationlist = stationlist;
		} else {
			this.stationlist = new ArrayList<LineStationInfo>();
		}
		for (int i = 0; i < this.stationlist.size(); i++) {
			if (!lineColors.containsKey(i)) {
				lineColors.put(i, context.getColor(R.color.green));
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stationlist.size();
	}

	@Override
	public Object getItem(int position) {
		return stationlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every binding first resets the name text, colour, click listener and
	 * bus containers, then the detour, selection and bus steps overwrite them for this row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// A new row is inflated and its child views are cached in a ViewHolder tag, so
			// recycled rows skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.adapter_buswaitresult, null);
			viewHolder = new ViewHolder();
			viewHolder.stationName = (FocusedTextView) convertView
					.findViewById(R.id.station_name);
			viewHolder.stationNo = (TextView) convertView
					.findViewById(R.id.station_no);
			viewHolder.shixian = (ImageView) convertView
					.findViewById(R.id.shixian);
			viewHolder.laba = (ImageView) convertView.findViewById(R.id.laba);
			viewHolder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linnerlayout);
			viewHolder.linearlayout2 = convertView
					.findViewById(R.id.linearlayout2);
			viewHolder.linner_onstation = (LinearLayout) convertView
					.findViewById(R.id.linner_onstation);
			viewHolder.tv_geton = (TextView) convertView
					.findViewById(R.id.tv_geton);
			viewHolder.tv_getoff = (TextView) convertView
					.findViewById(R.id.tv_getoff);
			viewHolder.tv_collect = (TextView) convertView
					.findViewById(R.id.tv_collect);
			viewHolder.tv_line = (TextView) convertView
					.findViewById(R.id.tv_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// lineColors must have an entry for this position because get() is unboxed to an int.
		// setList fills one entry for each index of the list.
		viewHolder.shixian.setBackgroundColor(lineColors.get(position));
		// The last station has no following segment, so its line is hidden; with 10 stations the
		// row at position 9 gets INVISIBLE.
		viewHolder.shixian
				.setVisibility(stationlist.size() == position + 1 ? View.INVISIBLE
						: View.VISIBLE);
		viewHolder.stationName.setText(stationlist.get(position)
				.getStationName());
		viewHolder.stationNo.setText((position + 1) + "");
		viewHolder.stationNo.setBackgroundResource(stationlist.get(position).getStationNoBg());

		// Black and the select-station listener are the defaults; a detour range turns the name
		// grey and the selected row turns it green.
		viewHolder.stationName.setTextColor(Color.BLACK);
		// Tapping a name selects that station: the activity gets the 1-based number, the adapter
		// redraws with the new selectPosition, and only then does the activity refresh its waiting
		// message and send the line station.
		viewHolder.stationName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.setStationNum(position + 1);
				selectPosition = position + 1;
				notifyDataSetChanged();

				context.updateBuswaitingMsg();
				context.sendLineStation();
			}
		});

		// For a detour from label 3 to label 5, rows at positions 2, 3 and 4 match. An empty type
		// or "A" adds the full-detour suffix, "B" or "C" add the partial one, and any other type
		// keeps the plain name; all matching rows turn grey and a tap shows the detour text in a
		// dialog in place of selecting the station.
		for (final RaoXing raoXing : raoxingzhandianList) {
			int lableno = position + 1;
			if (lableno >= raoXing.getStart_label_no() && lableno <= raoXing.getEnd_label_no()) {
				String offBusType = raoXing.getOff_bus_type();
				if(!TextUtils.isEmpty(offBusType) && !"A".equals(offBusType)){
					if("B".equals(offBusType) || "C".equals(offBusType)){
						viewHolder.stationName.setText(stationlist.get(position).getStationName() + " (部分绕行)");
					}
				}else{
					viewHolder.stationName.setText(stationlist.get(position).getStationName() + " (全线绕行)");
				}
				viewHolder.stationName.setTextColor(context.getResources().getColor(R.color.dark_gray));
				viewHolder.stationName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						BaseDialog.getDialog(context, "提示", raoXing.getOff_line_string(), "关闭",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
					}
				});
			}
		}

		// Only the selected row shows the button bar and speaker icon, and its alarm and favourite
		// icons are read from the database on each bind.
		if (selectPosition == position + 1) {
			LineStationInfo stationInfo = stationlist.get(position);
			setTvgetonState(viewHolder.tv_geton, stationInfo);
			setTvCollectState(viewHolder.tv_collect, stationInfo);

			// One listener serves all four buttons and tells them apart by view id; it holds this
			// row's station so that toggles act on the right record.
			MyclickListener myclick = new MyclickListener(viewHolder.tv_geton,
					viewHolder.tv_collect, stationInfo);
			viewHolder.tv_geton.setOnClickListener(myclick);
			viewHolder.tv_getoff.setOnClickListener(myclick);
			viewHolder.tv_collect.setOnClickListener(myclick);
			viewHolder.tv_line.setOnClickListener(myclick);

			viewHolder.stationName.setTextColor(context
					.getColor(R.color.green));
			viewHolder.linearlayout2.setVisibility(View.VISIBLE);

			viewHolder.laba.setVisibility(View.VISIBLE);
			viewHolder.laba.setImageResource(speaking ? R.drawable.laba_light
					: R.drawable.icon_laba);
			viewHolder.laba.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					context.speakMessage();

				}
			});

		} else {
			// Unselected rows hide the bar and speaker so that a recycled selected row does not
			// keep them.
			viewHolder.linearlayout2.setVisibility(View.GONE);
			viewHolder.laba.setVisibility(View.GONE);

		}
		// 绘制公交
		viewHolder.linner_onstation.removeAllViews();
		// Both containers are emptied because a recycled row would otherwise keep the bus icons of
		// the station it showed before.
		viewHolder.linearLayout.removeAllViews();
		if (busStateList != null && busStateList.size() > 0) {
			for (final BusState state : busStateList) {
				// busType "2" marks a bus running the interval line, which gets its own icons and
				// opens the interval stations on tap.
				final boolean isQujian = "2".equals(state.busType);
				// labelNo is 1-based, so a bus with labelNo 4 is drawn on the row at position 3.
				if (state.labelNo - 1 != position) {
					continue;
				}
				View img = null;
				// Icon priority: detouring (away == 2), then arrived at the station, then
				// occupancy icons for lines listed in SpecialLineInfo.specialLine (matched with or
				// without the "路" suffix), otherwise the plain bus icon.
				if (state.away == 2) {
					int id = R.drawable.bus_raoxing;
					if (isQujian) {
						id = R.drawable.qujian_raoxing;
					}
					img = ViewUtil.getView("", context, id);
				} else if (state.onStation == 1) {
					int id = R.drawable.bus_jinzhan;
					if (isQujian) {
						id = R.drawable.qujian_jinzhan;
					}
					img = ViewUtil.getView("", context, id);
				} else if (SpecialLineInfo.specialLine.contains(lineName
						.replace("路", ""))
						|| SpecialLineInfo.specialLine.contains(lineName)) {
					// Occupancy buckets for special lines: above 5, 3 to 5, 1 to 2, and 0. For
					// fullRate 4 a normal bus gets bus_zhengchang labelled "4", while an interval
					// bus keeps this default icon; a negative rate matches no branch and leaves
					// img null.
					int id = R.drawable.qujian_busmap_shushi;
					if (state.fullRate > 5) {
						if (isQujian) {
							id = R.drawable.qujian_changtong;
						} else {
							id = R.drawable.bus_shushi;
						}
						img = ViewUtil.getView("" + state.fullRate, context,
								id);
					} else if (state.fullRate <= 5 && state.fullRate > 2) {
						if (!isQujian) {
							id = R.drawable.bus_zhengchang;
						}
						img = ViewUtil.getView("" + state.fullRate, context,
								id);
					} else if (state.fullRate <= 2 && state.fullRate > 0) {
						if (isQujian) {
							id = R.drawable.qujian_yongdu;
						} else {
							id = R.drawable.bus_baoman;
						}
						img = ViewUtil.getView("" + state.fullRate, context,
								id);
					} else if (state.fullRate == 0) {
						if (!isQujian) {
							id = R.drawable.bus_zhengchang;
						}
						// A rate of 0 is shown with the label "5" in place of the raw value.
						img = ViewUtil.getView("5", context, id);
					}
				} else {
					int id = R.drawable.bus_nor;
					if (isQujian) {
						id = R.drawable.qujian_busmap_shushi;
					}
					img = ViewUtil.getView("", context, id);
				}

				// 满载率为负数时没有对应的图标
				if (img == null) {
					continue;
				}
				// Tapping a bus opens its detail screen with the line name, a "first＞last"
				// direction string, the bus number and all station names, taken from the interval
				// stations for interval buses and from stationlist otherwise.
				img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent busdetail = new Intent(context,
								BusDetailActivity.class);
						ArrayList<String> list = new ArrayList<String>();
						if (isQujian) {
							// Without interval stations there is no direction or station list to
							// send, so the tap only shows a toast.
							if (stationlistQujian == null
									|| stationlistQujian.size() == 0) {
								Toast.makeText(context, "没有获取到区间站点",
										Toast.LENGTH_SHORT).show();
								return;
							}
							for (int i = 0; i < stationlistQujian.size(); i++) {
								list.add(stationlistQujian.get(i)
										.getStationName());
							}
							busdetail.putExtra("lineName", context.lineNameQujian);
							busdetail.putExtra("orientation",
									stationlistQujian.get(0).getStationName()
											+ "＞"
											+ stationlistQujian.get(
													stationlistQujian.size() - 1)
													.getStationName());
							busdetail.putExtra("busNum", "" + state.busNo);
							busdetail.putStringArrayListExtra("stations", list);
						} else {
							for (int i = 0; i < stationlist.size(); i++) {
								list.add(stationlist.get(i).getStationName());
							}
							busdetail.putExtra("lineName", lineName);
							busdetail.putExtra("orientation", stationlist.get(0)
									.getStationName()
									+ "＞"
									+ stationlist.get(stationlist.size() - 1)
											.getStationName());
							busdetail.putExtra("busNum", "" + state.busNo);
							busdetail.putStringArrayListExtra("stations", list);
						}

						context.startActivity(busdetail);
					}
				});
				// Buses at a station go into the on-station container and the rest into the other
				// container of the same row.
				LinearLayout linner_layout = null;
				if (state.onStation == 1) {
					linner_layout = viewHolder.linner_onstation;
				} else {
					linner_layout = viewHolder.linearLayout;
				}
				linner_layout.addView(img);
			}
		}
		return convertView;
	}

	/**
	 * Stores the given list itself, not a copy; a null list is allowed and draws no buses.
	 */
	public void setBusStateList(List<BusState> busStateList) {
		this.busStateList = busStateList;
		notifyDataSetChanged();
	}

	/**
	 * Redraws so the selected row shows the speaker icon matching the new state.
	 */
	public void setSpeakingType(Boolean type) {
		speaking = type;
		notifyDataSetChanged();
	}

	/**
	 * Copies the entries into the adapter's own list, dropping the previous detour ranges first.
	 */
	public void setRaoxingList(List<RaoXing> raoxingList) {
		raoxingzhandianList.clear();
		for (RaoXing raoxingInfo : raoxingList) {
			raoxingzhandianList.add(raoxingInfo);

		}
		notifyDataSetChanged();
	}
	
	/**
	 * Each element gives label_no and speed; speed 1, 2 and 3 set red, orange and green for the
	 * segment under row label_no, and other speeds leave the colour unchanged. A single redraw
	 * follows the whole loop.
	 */
	public void setRoadCondition(JSONArray roadCondition){
        int len = roadCondition.length();
        for (int i = 0; i < len; i++) {
            this.roadCondition = roadCondition.optJSONObject(i);
            int label_no = this.roadCondition.optInt("label_no");
            // Entries whose label_no is not below the array length are skipped; with 12 elements,
            // label_no 12 is ignored.
            if (label_no < len) {
                // speed is read as a string and parsed, so a value that is not an integer makes
                // Integer.valueOf throw NumberFormatException.
                int speed = Integer.valueOf(this.roadCondition.optString("speed"));
                switch (speed) {
                // 堵车
                case 1:
                    lineColors.put(label_no, context.getColor(R.color.red));
                    break;
                // 缓慢
                case 2:
                    lineColors.put(label_no, context.getColor(R.color.orange));
                    break;
                // 顺畅
                case 3:
                    lineColors.put(label_no, context.getColor(R.color.green));
                    break;
                default:
                    break;
                }
            }
        }
        notifyDataSetChanged();
	}

	/**
	 * Removes all detour ranges so every name is drawn plainly again.
	 */
	public void clearRaoxingList() {
		raoxingzhandianList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Built fresh for the selected row in each getView call, so the TextViews and station it holds
	 * always belong to the row currently bound.
	 */
	class MyclickListener implements OnClickListener {
		private TextView tv_geton;
		private TextView tv_collect;
		LineStationInfo stationInfo;

		public MyclickListener(TextView tv_geton, TextView tv_collect,
				LineStationInfo stationInfo) {
			this.tv_geton = tv_geton;
			this.tv_collect = tv_collect;
			this.stationInfo = stationInfo;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_geton:
				alarmAddOrRemove(tv_geton, stationInfo);
				break;
			case R.id.tv_collect:
				alarmCollectAddOrRemove(tv_collect,stationInfo);
				break;

			case R.id.tv_getoff:
	           // The anonymous Intent subclass adds its extras in an instance initializer; the
	           // station list is an ArrayList and so goes in as a Serializable extra together with
	           // alarmflag 1.
	           Intent i = new Intent(context, AlarmInsertActivity.class) {
                    {
                        putExtra("alarmflag", 1);
                        putExtra("stations", stationlist);
                    }
	           };
	            context.startActivity(i);
				break;
			case R.id.tv_line:
				// Passes the tapped station's id and name to the station-detail screen.
				Intent intent = new Intent(context,StationDetailActivity.class);
				intent.putExtra("stationid", stationInfo.getStationId());
				intent.putExtra("stationname", stationInfo.getStationName());
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles the favourite for this station: if collectSaved finds a row, rows with the same line
	 * name, station name and end station are deleted, otherwise a new BusWaitInfo is saved; the
	 * button icon is switched to match.
	 */
	public void alarmCollectAddOrRemove(TextView textView,LineStationInfo stationInfo){
		BusWaitInfo   waitInfo = new BusWaitInfo();
		waitInfo.setStationName(stationInfo.getStationName());
		waitInfo.setStationNo(stationInfo.getStationId());
		waitInfo.setEndStationName(stationlist.get(stationlist.size() - 1).getStationName());
		// indexOf compares with equals, so the stored number is the 1-based position of the first
		// matching station, and 0 if none matches.
		waitInfo.setStationNum(stationlist.indexOf(stationInfo) + 1);
		waitInfo.setLineNo(lineNo);
		waitInfo.setLinename(lineName);
		waitInfo.setIsUpDown(this.isUpDown);
		if (collectSaved(stationInfo)) {
			// 移除收藏
			FinalDb db = AppDBUtil.getAppDBUtil(context).getFinalDb();
			db.deleteByWhere(
							BusWaitInfo.class,
							"linename ='"+ escapeSql(waitInfo.getLinename())
							+ "' and "+"stationName='"+ escapeSql(waitInfo.getStationName())
							+ "' and "+"endStationName='"+ escapeSql(waitInfo.getEndStationName())+ "'");

			Drawable drawable = context.getResources().getDrawable(
					R.drawable.bsw_b_collect_uncheck);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, drawable, null, null);
		} else {
			// 添加收藏
			FinalDb db = FinalDb.create(context);
			db.save(waitInfo);
			Drawable drawable = context.getResources().getDrawable(R.drawable.bsw_b_collect_checked);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, drawable, null, null);
		}

	}
	
	/**
	 * Toggles a getting-on alarm for this station, keyed by line name, station name and direction,
	 * covering the whole day from 00:00 to 23:59 and switched on. AppUtil.isOpenNotification is
	 * called after either branch.
	 */
	public void alarmAddOrRemove(TextView textview,LineStationInfo stationInfo){
		AlarmGetonInfo info = new AlarmGetonInfo();
		info.setStationName(stationInfo.getStationName());
		info.setStationCount(1);
		info.setIsUpDown(isUpDown);

		info.setLineNoQujian(context.lineNoQujian);
		info.setLineNameQujian(context.lineNameQujian);
		info.setLineNo(lineNo);
		info.setLineName(lineName);
		info.setStationNum(stationlist.indexOf(stationInfo) + 1);
		// The direction text is the last station of the main line, so the same station has a
		// different direction text for the up and down runs.
		info.setOrientationInfo(stationlist.get(stationlist.size() - 1).getStationName());
		info.setStartTime("00:00");
		info.setEndTime("23:59");
		info.setAlarmSwitch(true);
		if (isSavedGetOn(info.getLineName(),stationInfo,isUpDown)) {
		    // 移除上车提醒
		    AlarmGeton.getAlarmManager(context).removeAlarm(info.getStationName(), info.getLineName(), info.getIsUpDown());
		    
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.bsw_b_geton_uncheck);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textview.setCompoundDrawables(null, drawable, null, null);
		} else {
		    // 添加上车提醒
			AlarmGeton.getAlarmManager(context).addNewAlarm(info);
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.bsw_b_geton_checked);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textview.setCompoundDrawables(null, drawable, null, null);
		}
		AppUtil.isOpenNotification(context);
	}
	
	/**
	 * Shows the checked or unchecked getting-on icon depending on whether an alarm exists for this
	 * line, station and direction.
	 */
	public void setTvgetonState(TextView tv_geton, LineStationInfo stationInfo) {
		String linename = this.lineName;
		boolean savedGetOn = isSavedGetOn(linename, stationInfo, this.isUpDown);
		int resId = R.drawable.bsw_b_geton_uncheck;
		if (savedGetOn) {
			resId = R.drawable.bsw_b_geton_checked;
		}
		// Compound drawables need bounds set before setCompoundDrawables, so the drawable is sized
		// to its own minimum width and height.
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_geton.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * Shows the checked or unchecked favourite icon by asking collectSaved.
	 */
	public void setTvCollectState(TextView tv_collect, LineStationInfo info) {
		int resId = R.drawable.bsw_b_collect_uncheck;
		boolean collectSaved = collectSaved(info);
		if (collectSaved) {
			resId = R.drawable.bsw_b_collect_checked;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_collect.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * A favourite matches on line name, station name and the last station of the list, so one
	 * station saved on the up run does not count as saved on the down run, whose last station
	 * differs.
	 */
	private boolean collectSaved(LineStationInfo stationInfo) {
		String name = this.lineName;
		String endName = stationlist.get(stationlist.size() - 1)
				.getStationName();
		FinalDb db = AppDBUtil.getAppDBUtil(context).getFinalDb();

		List<BusWaitInfo> infos = db.findAllByWhere(BusWaitInfo.class,
				"linename ='" + escapeSql(name) + "' and " + "stationName='"
						+ escapeSql(stationInfo.getStationName()) + "' and " + "endStationName='"
						+ escapeSql(endName) + "'");
		if (infos.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The parameters shadow the fields of the same names; isUpDown is added to the query as a bare
	 * number while the names are quoted strings.
	 */
	private boolean isSavedGetOn(String lineName, LineStationInfo stationInfo,int isUpDown) {
		boolean isExit = false;
		FinalDb db = AppDBUtil.getAppDBUtil(context).getFinalDb();
		String stationName = stationInfo.getStationName();
		List<AlarmGetonInfo> alarms = db.findAllByWhere(AlarmGetonInfo.class,
				"lineName =" + "'" + escapeSql(lineName) + "' and stationName=" + "'" + escapeSql(stationName) + "'"
						+ " and isUpDown=" + isUpDown);
		if (alarms != null && alarms.size() > 0) {
			isExit = true;
		} else {
			isExit = false;
		}
		return isExit;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Child views of one row, created once at inflation and reused each time the row is recycled.
	 */
	class ViewHolder {
		private FocusedTextView stationName;
		private TextView stationNo;
		private ImageView shixian;
		private ImageView laba;
		private LinearLayout linearLayout;
		private LinearLayout linner_onstation;
		private View linearlayout2;
		private TextView tv_geton;
		private TextView tv_getoff;
		private TextView tv_collect;
		private TextView tv_line;
	}

}
