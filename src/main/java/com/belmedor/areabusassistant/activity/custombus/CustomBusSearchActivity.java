/*
 * Sends the trimmed keyword to the line-search URL on each press of the search button, a new
 * request every time. Requesting and showing the matches is handed to the custom-bus fragment's
 * loadLines, which fills the msv_lines view.
 */
package com.belmedor.areabusassistant.activity.custombus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belmedor.areabusassistant.activity.HelpActivity;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.fragment.CustomBusFragment;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.ServerURL;

import net.tsz.afinal.http.AjaxParams;

/**
 * 定制线路搜索：按关键字（线路名或站点）列出匹配的定制线路
 */
public class CustomBusSearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText etKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custombus_search);
		HelpActivity.initTitle(this, "搜索线路");
		etKeyword = (EditText) findViewById(R.id.et_keyword);
		findViewById(R.id.btn_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AjaxParams params = new AjaxParams();
		params.put("keyword", etKeyword.getText().toString().trim());
		// Loading and rendering belong to CustomBusFragment, so this layout must contain an
		// msv_lines view of the kind loadLines expects.
		CustomBusFragment.loadLines(ServerURL.url_lineSearch, params, findViewById(R.id.msv_lines));
	}
}
