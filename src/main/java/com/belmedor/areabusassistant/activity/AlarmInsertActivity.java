/*
 * Builds a pickable list of entries, one per station of a line passed in the Intent, and binds it
 * to the matching adapter. The int extra "alarmflag" selects the kind. 0 builds AlarmGetonInfo
 * boarding reminders. 1 builds AlarmGetoffInfo get-off alarms. 2 builds BusWaitInfo wait-watch
 * entries. Each branch copies station fields into new objects, fills fixed defaults, sets the
 * title and attaches its adapter. This activity itself stores nothing; the entries only live in
 * the in-memory lists handed to the adapters.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.adapter.AlarmGetoffInsertAdapter;
import com.belmedor.areabusassistant.adapter.AlarmGetonInsertAdapter;
import com.belmedor.areabusassistant.adapter.BusWaitAddAdapter;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.BusWaitInfo;
import com.belmedor.areabusassistant.info.LineStationInfo;
import com.belmedor.areabusassistant.jilin.R;

import java.util.ArrayList;

public class AlarmInsertActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	private ListView listview_result;
	private TextView tv_title;
	ArrayList<AlarmGetonInfo> alarmGetonInfos = new ArrayList<AlarmGetonInfo>();
	ArrayList<AlarmGetoffInfo> alarmGetoffInfos = new ArrayList<AlarmGetoffInfo>();
	ArrayList<BusWaitInfo> buswaitinfos = new ArrayList<BusWaitInfo>();
	ArrayList<LineStationInfo> lineStationInfos;
	private int alarmflag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_insert);

		getViews();
		initEvent();
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		// A missing extra defaults to 0, the boarding branch; a value other than 0, 1 or 2 matches
		// no case and leaves the list without an adapter.
		alarmflag = getIntent().getIntExtra("alarmflag", 0);
		// Every case iterates this list without a null check, so callers must pass the "stations"
		// extra.
		lineStationInfos = (ArrayList<LineStationInfo>) getIntent().getSerializableExtra("stations");
		switch(alarmflag){
		case 0:
			tv_title.setText("添加上车提醒");

			String linename = getIntent().getStringExtra("linename");

			int isupdown = getIntent().getIntExtra("isupdown", 0);
			for (LineStationInfo lineStationInfo : lineStationInfos) {
				AlarmGetonInfo alarmGetonInfo = new AlarmGetonInfo();
				alarmGetonInfo.setStationName(lineStationInfo.getStationName());
				alarmGetonInfo.setLineName(linename);
				alarmGetonInfo.setStationCount(1);
				alarmGetonInfo.setIsUpDown(isupdown);
				// indexOf finds the first equal element, so the number is the 1-based position
				// (the third station gets 3) unless the list holds equal entries.
				alarmGetonInfo.setStationNum(lineStationInfos
						.indexOf(lineStationInfo) + 1);
				// The last station's name is used as the direction label, so every entry of one
				// line shares it.
				alarmGetonInfo.setOrientationInfo(lineStationInfos.get(
						lineStationInfos.size() - 1).getStationName());
				// New boarding reminders default to the whole day, 00:00 to 23:59, switched on,
				// with a station count of 1.
				alarmGetonInfo.setStartTime("00:00");
				alarmGetonInfo.setEndTime("23:59");
				alarmGetonInfo.setAlarmSwitch(true);
				alarmGetonInfos.add(alarmGetonInfo);
			}

			listview_result.setAdapter(new AlarmGetonInsertAdapter(
					alarmGetonInfos, this));
			break;
		case 1:
			tv_title.setText("添加下车提醒");
			for (LineStationInfo lineStationInfo : lineStationInfos) {
				AlarmGetoffInfo alarmGetoffInfo = new AlarmGetoffInfo();
				alarmGetoffInfo.setStationId(lineStationInfo.getStationId());
				alarmGetoffInfo
						.setStationName(lineStationInfo.getStationName());
				alarmGetoffInfo.setLat(lineStationInfo.getLat());
				alarmGetoffInfo.setLng(lineStationInfo.getLng());
				// Get-off entries keep distance and switch as strings ("500", "true"), unlike the
				// boolean switch of boarding reminders.
				alarmGetoffInfo.setDistance("500");
				alarmGetoffInfo.setAlarmSwitch("true");
				alarmGetoffInfos.add(alarmGetoffInfo);
			}
			listview_result.setAdapter(new AlarmGetoffInsertAdapter(
					alarmGetoffInfos, this));
			break;
		case 2:
			tv_title.setText("添加候车关注");
			String linename1 = getIntent().getStringExtra("linename");
			String line_no = getIntent().getStringExtra("line_no");
			int isupdown1 = getIntent().getIntExtra("isupdown", 0);
			for (LineStationInfo lineStationInfo : lineStationInfos) {
				BusWaitInfo buswaitinfo = new BusWaitInfo();
				buswaitinfo.setStationName(lineStationInfo.getStationName());
				// The station id goes into the station-number field, while the 1-based position
				// goes into stationNum below.
				buswaitinfo.setStationNo(lineStationInfo.getStationId());
				buswaitinfo.setEndStationName(lineStationInfos.get(
						lineStationInfos.size() - 1).getStationName());
				buswaitinfo.setLineNo(line_no);
				buswaitinfo.setLinename(linename1);
				buswaitinfo.setIsUpDown(isupdown1);
				buswaitinfo.setStationNum(lineStationInfos
						.indexOf(lineStationInfo) + 1);
				buswaitinfos.add(buswaitinfo);
			}
			listview_result.setAdapter(new BusWaitAddAdapter(this,
					buswaitinfos));
			
			break;
	
		}
		
	}

	private void getViews() {
		listview_result = (ListView) findViewById(R.id.listView_result);
		btnBack = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
