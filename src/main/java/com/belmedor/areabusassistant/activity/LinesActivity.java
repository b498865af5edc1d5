/*
 * Lists the names of the lines passed in as a serialized list of line items, titled by the type
 * extra. Tapping a line opens the real-time waiting screen with that name, isUpDown 0, stationNum
 * -1 and currentTime set to the moment of the tap.
 */
package com.belmedor.areabusassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.info.AllLinesItem;
import com.belmedor.areabusassistant.jilin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类线路的全部线路，点击进入实时候车
 */
public class LinesActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_list);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("type"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final List<String> names = new ArrayList<String>();
		// The unchecked cast relies on the caller putting a List of AllLinesItem under list; a
		// missing extra makes this loop throw.
		for (AllLinesItem item : (List<AllLinesItem>) getIntent().getSerializableExtra("list")) {
			names.add(item.getLineName());
		}
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_history, R.id.tv_line_name, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, BusWaitActivity.class);
				intent.putExtra("currentTime", System.currentTimeMillis());
				// Only the name is passed; names and the adapter share one list, so position
				// indexes the tapped line.
				intent.putExtra("name", names.get(position));
				intent.putExtra("isUpDown", 0);
				intent.putExtra("stationNum", -1);
				startActivity(intent);
			}
		});
	}
}
