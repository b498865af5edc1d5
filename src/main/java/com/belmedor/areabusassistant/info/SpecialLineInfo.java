/*
 * Fetches a comma-separated list of special lines into a shared static list and notifies the
 * caller's handler with message 1 when it arrives. A failed request retries through the same
 * handler every three seconds. An empty response neither updates the list nor notifies.
 */
package com.belmedor.areabusassistant.info;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;
import net.tsz.afinal.http.AjaxParams;

/**
 * 特色线路信息
 *
 */
public class SpecialLineInfo {
	public static List<String> specialLine = new ArrayList<String>();
	/**
	 * 获取特色线路列表，成功后向h发送消息1，失败3秒后重试
	 * 
	 * @param cxt
	 */
	public static void getSpecialLine(final Context cxt, final Handler h) {
		AjaxParams params = new AjaxParams();
		HttpUtils.ResultCallBack call = new HttpUtils.ResultCallBack() {

			@Override
			public void onSuccess(Object t) {
				String str = t.toString();
				if (!TextUtils.isEmpty(str)) {
					// Replaces the list rather than merging into it; for example "5,12" yields two
					// entries.
					specialLine = Arrays.asList(str.split(","));
					h.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Posting through h runs the retry on h's thread.
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						getSpecialLine(cxt, h);
					}
				}, 3000);
			}

			@Override
			public void onStart() {

			}
		};
		HttpUtils.getSington(cxt).post(ServerURL.url_getComfortLine, params,
				true, call);
	}

}
