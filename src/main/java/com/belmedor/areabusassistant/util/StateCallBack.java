/*
 * Base callback for requests whose JSON reply carries state and message fields. A success toasts
 * the message and passes the parsed object to the subclass's onTrue only when state is "true". A
 * network failure toasts the net_error string, and nothing reaches onTrue.
 */
package com.belmedor.areabusassistant.util;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.jilin.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回 state 和 message 的请求：提示 message，state 为 true 时交给 onTrue；网络失败时提示 net_error
 */
public abstract class StateCallBack implements HttpUtils.ResultCallBack {
	private final BaseActivity activity;

	public StateCallBack(BaseActivity activity) {
		this.activity = activity;
	}

	protected abstract void onTrue(JSONObject result);

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Object t) {
		try {
			// A reply that is not valid JSON is only logged, so the user sees no toast and onTrue
			// is not called.
			JSONObject result = new JSONObject(t.toString());
			// The message is shown whatever the state is; a missing message yields an empty toast.
			activity.showShortToast(result.optString("message"));
			// optString turns a JSON boolean into text, so both true and "true" reach onTrue.
			if ("true".equals(result.optString("state"))) {
				onTrue(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		activity.showShortToast(activity.getString(R.string.net_error));
	}
}
