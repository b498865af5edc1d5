/*
 * Shows the app name and version name on the shared text layout under the common title bar; if the
 * version can't be read, the line just ends after the label.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppContext;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.jilin.R;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		HelpActivity.initTitle(this, "关于我们");
		((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.app_name) + "\n版本 "
				+ AppContext.getInstance().getAppVersionName());
	}
}
