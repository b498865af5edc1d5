/*
 * Lists the stored get-off alarms and keeps re-reading them from the local database while the
 * screen is in front. onResume posts message 0 to the handler, whose handleMessage calls updateUI.
 * updateUI queries every AlarmGetoffInfo row, binds a fresh adapter and posts the next message
 * only when rows exist, so the loop stops by itself once the table is empty. onPause removes
 * pending messages, so no refresh runs while the screen is hidden.
 */
package com.belmedor.areabusassistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belmedor.areabusassistant.adapter.AlarmGetoffAdapter;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.jilin.R;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class AlarmGetoffActivity extends BaseActivity implements View.OnClickListener
{
	private Context context;
	private Button btnBack;
	private ListView lvAlarm;
	private List<AlarmGetoffInfo> stationInfolist;

	private FinalDb finalDb;
	private AlarmGetoffAdapter alarmAdapter;
	private View empty;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = this;
		finalDb = AppDBUtil.getAppDBUtil(this).getFinalDb();
		setContentView(R.layout.activity_alarm_getoff);

		getViews();
		init();
	}

	@Override
	public void onResume()
	{
		// Starts the refresh loop on every return to the foreground, because onPause cancels it.
		handler.sendEmptyMessage(0);
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onPause()
	{
		// Cancels the queued refresh; without this the one-second loop would keep querying the
		// database after the screen is left.
		handler.removeMessages(0);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		handler = null;
	}

	private void init()
	{
		btnBack.setOnClickListener(this);
	}

	public void updateUI()
	{
		stationInfolist = finalDb.findAll(AlarmGetoffInfo.class);
		// A new adapter is built on each tick, so the list always mirrors the current table
		// contents.
		alarmAdapter = new AlarmGetoffAdapter(stationInfolist, this);
		lvAlarm.setAdapter(alarmAdapter);
		if (stationInfolist.size() > 0)
		{
			empty.setVisibility(View.GONE);
			// refresh the list every second while alarms exist
			handler.sendEmptyMessageDelayed(0, 1000);
		}
		else
		{
			empty.setVisibility(View.VISIBLE);
		}

	}

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			updateUI();
		}
	};

	private void getViews()
	{
		lvAlarm = (ListView) findViewById(R.id.lv_alarm);
		btnBack = (Button) findViewById(R.id.btn_back);
		empty = findViewById(R.id.image_empty);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_back:
				finish();
				break;
		}
	}

}
