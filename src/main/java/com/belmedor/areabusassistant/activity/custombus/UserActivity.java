/*
 * Opens the server's user page in a WebView with JavaScript enabled, passing the stored uid as a
 * query parameter, and exposes a JsOperator under the name jsOperator so the page can call back
 * into the app.
 */
package com.belmedor.areabusassistant.activity.custombus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.belmedor.areabusassistant.activity.HelpActivity;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.JsOperator;
import com.belmedor.areabusassistant.util.ServerURL;

/**
 * 个人中心：服务器的用户页面，页面通过 jsOperator 调用 logOff() 退出登录
 */
public class UserActivity extends BaseActivity {

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		HelpActivity.initTitle(this, "个人中心");
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsOperator(this), "jsOperator");
		// The page is chosen by the uid parameter alone, so the login screen has to have stored a
		// uid first.
		webView.loadUrl(ServerURL.url_getUserByUserInfo + "?uid=" + crm.loadData("uid"));
	}
}
