/*
 * Posts the typed text as the content parameter to the feedback URL and closes the screen when the
 * reply counts as success. StateCallBack, built with this activity, decides what success is; only
 * its success hook is overridden, and that hook is the only place this screen calls finish.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.util.StateCallBack;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 意见反馈：把填写的意见发给服务器，提示服务器返回的信息
 */
public class FeedBackActivity extends BaseActivity {
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		HelpActivity.initTitle(this, "意见反馈");
		etContent = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedBack();
			}
		});
	}

	private void sendFeedBack() {
		AjaxParams params = new AjaxParams();
		// The text is sent exactly as typed, an empty string included; nothing is trimmed or
		// checked first.
		params.put("content", etContent.getText().toString());
		HttpUtils.getSington(context).post(ServerURL.url_feedBack, params, new StateCallBack(this) {
			@Override
			protected void onTrue(JSONObject result) {
				finish();
			}
		});
	}
}
