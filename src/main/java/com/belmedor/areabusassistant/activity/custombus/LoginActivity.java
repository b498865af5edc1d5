/*
 * Posts the phone number and password to the login URL; when the reply counts as success, the uid
 * from it is stored and the screen closes. Other custom-bus screens read that stored uid, for
 * example the user page, which appends it to its URL.
 */
package com.belmedor.areabusassistant.activity.custombus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belmedor.areabusassistant.activity.HelpActivity;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.util.StateCallBack;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 定制公交登录：手机号和密码；登录成功保存 uid 并关闭界面
 */
public class LoginActivity extends BaseActivity {
	private EditText etPhone;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		HelpActivity.initTitle(this, "登录");
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		AjaxParams params = new AjaxParams();
		params.put("phone", etPhone.getText().toString().trim());
		// The phone number is trimmed, but the password goes out as typed, so leading or trailing
		// spaces count.
		params.put("password", etPassword.getText().toString());
		HttpUtils.getSington(context).post(ServerURL.url_login, params, new StateCallBack(this) {
			@Override
			protected void onTrue(JSONObject result) {
				// optString yields an empty string when the reply has no uid, and that empty value
				// is stored just the same.
				crm.saveData("uid", result.optString("uid"));
				finish();
			}
		});
	}
}
