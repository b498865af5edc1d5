/*
 * Shows the help text from resources, and supplies initTitle, the title-bar setup that the other
 * text screens call after setContentView.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.jilin.R;

/**
 * 使用帮助
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		initTitle(this, "使用帮助");
		((TextView) findViewById(R.id.tv_content)).setText(R.string.help_content);
	}

	/**
	 * 标题栏：标题，返回键关闭界面
	 */
	public static void initTitle(final BaseActivity activity, String title) {
		((TextView) activity.findViewById(R.id.tv_title)).setText(title);
		// The current layout must contain tv_title and btn_back, or findViewById returns null and
		// this fails; the back button just finishes the given activity.
		activity.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
