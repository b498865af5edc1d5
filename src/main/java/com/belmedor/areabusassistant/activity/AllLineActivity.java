/*
 * Fetches the full line catalogue from the server when the screen opens and shows it grouped by
 * type in a list. getAllLines shows a cancelable progress dialog and posts with no parameters. On
 * success it parses the JSON body into AllLinesTypeItem objects, then shows either the list or the
 * error text. On failure it shows the error text with the server message. The error text doubles
 * as a retry button, calling getAllLines again.
 */
package com.belmedor.areabusassistant.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belmedor.areabusassistant.adapter.AllLineTypeAdapter;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.info.AllLinesTypeItem;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class AllLineActivity extends BaseActivity{

	private Button btnBack;
	private TextView tvError;
	private ListView listView;
	AllLineTypeAdapter adapter;
	List<AllLinesTypeItem> typeList=new ArrayList<AllLinesTypeItem>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alllines);
		initView();
		initEvents();
		getAllLines();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvError = (TextView) findViewById(R.id.txt_error);
		listView = (ListView) findViewById(R.id.listView);
	}

	private void initEvents() {
		btnBack.setOnClickListener(listener);
		tvError.setOnClickListener(listener);
	}

	/**
	 * One listener serves both the back button and the error text, telling them apart by view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.txt_error:
				getAllLines();
				break;
			}

		}
	};
	private void getAllLines() {
		// Indeterminate and cancelable, so the user can dismiss it; both callbacks dismiss it only
		// if it is still showing.
		final ProgressDialog dialog = ProgressDialog.show(AllLineActivity.this,"","加载中",true,true);
		AjaxParams params = new AjaxParams();
		HttpUtils.getSington(context).post(ServerURL.url_queryAllNewLines, params, true, new HttpUtils.ResultCallBack() {
			
			@Override
			public void onSuccess(Object t) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				String result = t.toString();
				if(!StringUtils.isEmptyString(result))
				{
					
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic type
					// List<AllLinesTypeItem>, which Gson needs to create the right element
					// objects.
					Type type = new TypeToken<List<AllLinesTypeItem>>(){}.getType();
					try {
						typeList=gson.fromJson(result, type);
					} catch (JsonSyntaxException e) {
						// Not a list (an error object, say): shown as no lines below.
						typeList = null;
					}
					// typeList is null after a parse failure or when the body is JSON null; that
					// case and an empty array both fall through to the error state.
					if(null != typeList && typeList.size()>0)
					{
						listView.setVisibility(View.VISIBLE);
						tvError.setVisibility(View.GONE);
						adapter=new AllLineTypeAdapter(typeList,AllLineActivity.this);
						listView.setAdapter(adapter);
					}else {
						listView.setVisibility(View.GONE);
						tvError.setVisibility(View.VISIBLE);
						Toast.makeText(context, "没有线路信息", Toast.LENGTH_SHORT).show();
					}
				}else {
					listView.setVisibility(View.GONE);
					tvError.setVisibility(View.VISIBLE);
					Toast.makeText(context, "没有线路信息", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// The error text is made visible here so the user can tap it to retry.
				Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
				tvError.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		});

	}
}
