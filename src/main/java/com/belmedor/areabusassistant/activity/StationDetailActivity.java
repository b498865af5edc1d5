/*
 * Shows a station's name as title and fetches the lines passing it, listing each as line number
 * and terminus. The adapter wraps the lines field itself, so the request callback fills that list
 * and then notifies the adapter. The list starts empty and stays empty if the request fails or the
 * reply can't be parsed.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.info.PassLineInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 站点详情：站名及经过该站的线路
 */
public class StationDetailActivity extends BaseActivity {
	/**
	 * The adapter's backing list; each change must be followed by notifyDataSetChanged for the
	 * list to show it.
	 */
	private final List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_list);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("stationname"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView info = (TextView) findViewById(R.id.tv_info);
		info.setText("经过线路");
		info.setVisibility(View.VISIBLE);
		adapter = new ArrayAdapter<String>(this, R.layout.adapter_history, R.id.tv_line_name, lines);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		getPassLine();
	}

	private void getPassLine() {
		AjaxParams params = new AjaxParams();
		// The stationid extra goes out as stationNo; the title uses the separate stationname
		// extra.
		params.put("stationNo", getIntent().getStringExtra("stationid"));
		HttpUtils.getSington(context).post(ServerURL.url_getpassLine, params, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				try {
					// A reply that isn't a JSON array of pass-line objects throws here and is only
					// logged, leaving the list as it was.
					List<PassLineInfo> infos = new Gson().fromJson(t.toString(), new TypeToken<List<PassLineInfo>>() {
					}.getType());
					for (PassLineInfo info : infos) {
						lines.add(info.getLineNo() + "  开往 " + info.getEndSite());
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network failures only show a toast; the list stays as it was.
				showShortToast(getString(R.string.net_error));
			}
		});
	}
}
