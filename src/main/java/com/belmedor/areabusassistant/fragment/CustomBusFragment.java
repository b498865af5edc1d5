/*
 * Lists the custom bus lines returned by the server and moves a MultiStateView through loading,
 * content, empty and error states. onCreateView inflates the layout and calls loadLines with the
 * open-lines URL and no parameters. loadLines is static and works only through the views it finds
 * under the given root, so it needs just a root containing msv_lines and lv_lines.
 */
package com.belmedor.areabusassistant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.view.MultiStateView;
import com.belmedor.areabusassistant.view.MultiStateView.ViewState;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制：已开通的定制公交线路
 */
public class CustomBusFragment extends Fragment {

	public static CustomBusFragment newInstance(String param1) {
		CustomBusFragment fragment = new CustomBusFragment();
		Bundle args = new Bundle();
		args.putString("hello", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_custombus, container, false);
		loadLines(ServerURL.url_getOpenLines, null, rootView);
		return rootView;
	}

	/**
	 * 请求定制线路并列出（线路名、起点 → 终点、时间）；无数据或出错时显示对应的提示，点击重试
	 */
	public static void loadLines(final String url, final AjaxParams params, final View rootView) {
		final MultiStateView stateView = (MultiStateView) rootView.findViewById(R.id.msv_lines);
		final ListView listView = (ListView) rootView.findViewById(R.id.lv_lines);
		View.OnClickListener retry = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadLines(url, params, rootView);
			}
		};
		// Both the empty and the error views retry with the same URL and parameters; the listeners
		// are set again on every call, replacing the earlier ones.
		stateView.getView(ViewState.EMPTY).setOnClickListener(retry);
		stateView.getView(ViewState.ERROR).setOnClickListener(retry);
		stateView.setViewState(ViewState.LOADING);
		HttpUtils.getSington(rootView.getContext()).post(url, params, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				List<String> rows = new ArrayList<String>();
				try {
					// The body must be a JSON array of objects, and each object becomes a
					// three-line row: {"name":"K1","start":"A","end":"B","time":"7:00"} gives
					// "K1\nA → B\n7:00". optString turns missing keys into empty strings.
					JSONArray lines = new JSONArray(t.toString());
					for (int i = 0; i < lines.length(); i++) {
						JSONObject line = lines.getJSONObject(i);
						rows.add(line.optString("name") + "\n" + line.optString("start") + " → "
								+ line.optString("end") + "\n" + line.optString("time"));
					}
				} catch (JSONException e) {
					// A malformed body leaves the list's adapter untouched and shows the error
					// view.
					e.printStackTrace();
					stateView.setViewState(ViewState.ERROR);
					return;
				}
				listView.setAdapter(new ArrayAdapter<String>(rootView.getContext(),
						android.R.layout.simple_list_item_1, rows));
				// Zero rows show the empty view, which the retry listener makes tappable.
				stateView.setViewState(rows.isEmpty() ? ViewState.EMPTY : ViewState.CONTENT);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure shows the same error view as a parse failure.
				stateView.setViewState(ViewState.ERROR);
			}
		});
	}
}
