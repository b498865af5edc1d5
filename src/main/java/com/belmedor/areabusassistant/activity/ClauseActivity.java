/*
 * Reads the whole asset file named by the fileName extra as UTF-8 text and shows it under the
 * title extra, for the terms and policy pages.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.jilin.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 服务条款、隐私政策、用户协议：显示 assets 中 fileName 的文字，标题为 title
 */
public class ClauseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		String text;
		try {
			InputStream in = getAssets().open(getIntent().getStringExtra("fileName"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream; stopping at 0 too changes nothing, because a
			// 4096-byte buffer never yields a zero-length read.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			text = out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file shows an empty page instead of closing the screen.
			text = "";
		}
		HelpActivity.initTitle(this, getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_content)).setText(text);
	}
}
