/*
 * Home tab that links to the full line list and shows the history of searched lines. upDate
 * reloads SearchInfo records from the shared FinalDb into the names list behind the adapter,
 * reversing the order findAll returns; tapping a name opens BusWaitActivity for that line. upDate
 * may be called from outside at any time but does nothing until onCreateView has created the
 * adapter.
 */
package com.belmedor.areabusassistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmedor.areabusassistant.activity.AllLineActivity;
import com.belmedor.areabusassistant.activity.BusWaitActivity;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.SearchInfo;
import com.belmedor.areabusassistant.jilin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页：进入全部线路，以及线路搜索历史
 */
public class SearchFragment extends Fragment {
	private ListView historyList;
	/**
	 * Backing list of the adapter, so it is changed in place and never replaced.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public static SearchFragment newInstance(String param1) {
		SearchFragment fragment = new SearchFragment();
		Bundle args = new Bundle();
		args.putString("hello", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		rootView.findViewById(R.id.tv_all_lines).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AllLineActivity.class));
			}
		});
		historyList = (ListView) rootView.findViewById(R.id.lv_history);
		// Each name is drawn into the tv_line_name TextView of adapter_history.
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.adapter_history, R.id.tv_line_name, names);
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The extras pass the tapped name, the current time, direction 0 and station
				// number -1; position indexes names directly because the adapter shows that same
				// list.
				Intent intent = new Intent(getActivity(), BusWaitActivity.class);
				intent.putExtra("currentTime", System.currentTimeMillis());
				intent.putExtra("name", names.get(position));
				intent.putExtra("isUpDown", 0);
				intent.putExtra("stationNum", -1);
				startActivity(intent);
			}
		});
		upDate();
		return rootView;
	}

	/**
	 * 重新读取搜索历史，最新的在前
	 */
	public void upDate() {
		// Before onCreateView there is no adapter to notify, so the reload is skipped.
		if (adapter == null) {
			return;
		}
		List<SearchInfo> history = AppDBUtil.getAppDBUtil(getActivity()).getFinalDb().findAll(SearchInfo.class);
		// Reversing puts the last stored record first: records A, B, C are shown as C, B, A.
		Collections.reverse(history);
		// Clearing and refilling the same list, then notifying, redraws the history without a new
		// adapter.
		names.clear();
		for (SearchInfo info : history) {
			names.add(info.getName());
		}
		adapter.notifyDataSetChanged();
	}
}
