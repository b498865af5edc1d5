/*
 * Shows one switch bound to the stored boolean voice setting, on when nothing is stored yet, and
 * saves each change immediately.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.jilin.R;

/**
 * 系统设置：摇一摇语音播报（"voice"，默认打开），等车界面据此决定是否监听摇动
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		HelpActivity.initTitle(this, "系统设置");
		Switch voice = (Switch) findViewById(R.id.sw_voice);
		voice.setChecked(crm.loadConfigData("voice", true));
		// Attached after setChecked, so showing the stored value does not write it back.
		voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				crm.saveConfigData("voice", isChecked);
			}
		});
	}
}
