/*
 * Exposes logOff to JavaScript running in a WebView, tied to one Activity. It reads the saved uid
 * from CollectRms, posts it to the logout URL, and shows a progress dialog while the request runs.
 * When the server answers with state "true", it deletes the uid, stops JPush, clears the JPush
 * alias and finishes the Activity. The dialog field is shared between the request callbacks.
 */
package com.belmedor.areabusassistant.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.belmedor.areabusassistant.jilin.R;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JsOperator{
	/**
	 * Null until the first logOff call creates it.
	 */
	public CollectRms crm;
	private Activity mContext;
	private Dialog dialog;
	public JsOperator(Activity context){
          this.mContext=context;
	}
	/**
	 * 页面脚本在JavaBridge线程中调用，对话框、提示和结束界面都要回到主线程
	 */
	@JavascriptInterface
	public void logOff(){
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logOffOnUiThread();
			}
		});
	}
	private void logOffOnUiThread(){
		crm=new CollectRms(mContext);
		if(!(TextUtils.isEmpty(crm.loadData("uid"))))
		userLogOff(crm.loadData("uid"));
		else{
			// Shown when no uid is stored, so no request is sent.
			Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
		}
		
	}
	private void userLogOff(final String uid) {
		AjaxParams params = new AjaxParams();
		params.put("", uid);// uid键值
		HttpUtils.getSington(mContext).post(ServerURL.url_login_off, params,
				new HttpUtils.ResultCallBack() {

					@Override
					public void onSuccess(Object t) {
						// Non-null because post calls onStart, which creates the dialog, before
						// any result callback.
						dialog.dismiss();
						try {
							JSONObject result = new JSONObject(t.toString());
							String state = result.optString("state"); // 服务器返回的执行状态，true，false
							String errorinfo = result.optString("message"); // 服务器返回的信息
							// The server message is shown whatever the state.
							Toast.makeText(mContext, errorinfo,
									Toast.LENGTH_LONG).show();
							// optString gives an empty string for a missing state, so only an
							// exact "true" logs the user out.
							if (state.equals("true")) {
								crm.removeData("uid");
								JPushInterface.stopPush(mContext);
								JPushInterface.setAlias(mContext, null, null);
								mContext.finish(); // finish Activity
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						// Safe to build here because post calls onStart synchronously on the UI
						// thread that called userLogOff.
						dialog = ProgressDialog.show(mContext, "",
								"");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The stored uid is kept on failure, so logOff can be tried again.
						dialog.dismiss();
						Toast.makeText(mContext, R.string.net_error,
								Toast.LENGTH_LONG).show();
					}

				});
	}
}
