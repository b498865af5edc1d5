/*
 * Fetches every bus line from the server and caches it in a static map from line name to line
 * number. getAllLines posts a request, and the success callback parses a JSON array of objects
 * into the map. A failed request, or a non-empty response that leaves the map empty, schedules
 * another call three seconds later, so retries continue until at least one line is stored.
 */
package com.belmedor.areabusassistant.info;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放所有公交线路（线路名 -> 线路号）
 *
 */
public class AllLineInfo {
	/**
	 * Shared by the whole app and never cleared, so a later fetch overwrites lines with the same
	 * name; objects lacking line_name all share one key, each replacing the last.
	 */
	public static Map<String, String> alllines = new HashMap<String, String>();
	public static void getAllLines(final Context context) {
		AjaxParams params = new AjaxParams();
		HttpUtils.ResultCallBack call = new HttpUtils.ResultCallBack() {

			@Override
			public void onSuccess(Object t) {
				String result = t.toString();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONArray jsonarr = new JSONArray(result);
						for (int j = 0; j < jsonarr.length(); j++) {
							JSONObject jso = jsonarr.getJSONObject(j);
							String lineName = "";
							String lineNo = "";
							if(jso.has("line_name")){
								lineName = jso.getString("line_name");
							}
							if(jso.has("line_no")){
								lineNo = jso.getString("line_no");
							}
							alllines.put(lineName, lineNo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (alllines.size() < 1) {
						// new Handler() binds to the calling thread's looper, so this callback
						// must run on a thread that has one.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AllLineInfo.getAllLines(context);
							}
						}, 3000);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AllLineInfo.getAllLines(context);
					}
				}, 3000);
			}

			@Override
			public void onStart() {

			}
		};
		HttpUtils.getSington(context).post(ServerURL.url_getAllLines, params,
				true, call);
	}
}
