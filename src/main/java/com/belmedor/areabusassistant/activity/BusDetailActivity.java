/*
 * Shows one bus using only the launching intent: the line name as title, direction and bus number
 * in the info line, and the stations as a plain list. Nothing is fetched here, so the caller must
 * supply lineName, orientation, busNum and a string list under stations.
 */
package com.belmedor.areabusassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.jilin.R;

/**
 * 车辆详情：所属线路、方向、车辆编号和途经站点
 */
public class BusDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_list);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("lineName"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView info = (TextView) findViewById(R.id.tv_info);
		info.setText(intent.getStringExtra("orientation") + "\n车辆编号：" + intent.getStringExtra("busNum"));
		// Made visible explicitly because other screens use this same view as an empty-list
		// placeholder.
		info.setVisibility(View.VISIBLE);
		((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_history,
				R.id.tv_line_name, intent.getStringArrayListExtra("stations")));
	}
}
