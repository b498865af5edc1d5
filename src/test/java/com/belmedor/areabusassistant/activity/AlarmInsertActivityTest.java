/*
 * Opens the reminder-adding screen with three stations for each alarmflag value. Tapping a station
 * twice must store exactly one record, with a success toast first and a duplicate toast second.
 * Flag 0 stores an AlarmGetonInfo and sends one getBusCome request. Flag 1 stores an
 * AlarmGetoffInfo and starts the AlarmGetoff service. Flag 2 stores a BusWaitInfo. The three runs
 * share one database, so each check reads index 0 of its own table.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.BusWaitInfo;
import com.belmedor.areabusassistant.info.LineStationInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.service.AlarmGetoff;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class AlarmInsertActivityTest extends AppTestBase {

	/**
	 * Stations are parsed from lenient JSON with unquoted keys and values, which Gson accepts.
	 */
	private static AlarmInsertActivity open(int flag) {
		ArrayList<LineStationInfo> stations = new Gson().fromJson("[{stationId:S06,stationName:解放中路,lng:126.558,lat:43.86},"
				+ "{stationId:S07,stationName:吉林站,lng:126.563,lat:43.868},{stationId:S08,stationName:吉林北站,lng:126.565,lat:43.884}]",
				new TypeToken<ArrayList<LineStationInfo>>() {
				}.getType());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmInsertActivity.class).putExtra("alarmflag", flag)
				.putExtra("stations", stations).putExtra("linename", "1路").putExtra("line_no", "1").putExtra("isupdown", 0);
		// setup runs the lifecycle through resume, so the list is filled before the caller reads
		// it.
		return Robolectric.buildActivity(AlarmInsertActivity.class, intent).setup().get();
	}

	/** Taps the second row (吉林站) twice and returns the toasts. */
	private static String tapTwice(AlarmInsertActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView_result);
		// The adapter must hold exactly the three stations given, in order.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("吉林站", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		list.getAdapter().getView(1, null, list).performClick();
		String first = ShadowToast.getTextOfLatestToast();
		list.getAdapter().getView(1, null, list).performClick();
		// Joins the title and both toasts with spaces, so one assertion checks all three.
		return BusWaitActivityTest.text(activity, R.id.tv_title) + " " + first + " " + ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachFlagListsTheStationsAndATapAddsThatRowOnce() throws Exception {
		FinalDb db = AppDBUtil.getAppDBUtil(RuntimeEnvironment.getApplication()).getFinalDb();
		// Flag 0 shows the title 添加上车提醒, and the repeat tap is refused with 该提醒已添加.
		assertEquals("添加上车提醒 添加成功 该提醒已添加", tapTwice(open(0)));
		AlarmGetonInfo geton = db.findAll(AlarmGetonInfo.class).get(0);
		assertEquals(1, db.findAll(AlarmGetonInfo.class).size());
		// Tapping row 1 of 3 records station number 2 and the last station, 吉林北站, as the
		// direction, with an all-day window and the switch on.
		assertEquals("1路 吉林站 2 吉林北站 00:00-23:59 true", geton.getLineName() + " " + geton.getStationName() + " " + geton.getStationNum()
				+ " " + geton.getOrientationInfo() + " " + geton.getStartTime() + "-" + geton.getEndTime() + " " + geton.isAlarmSwitch());
		// Polls until the add has also sent exactly one getBusCome request.
		await(() -> server.requests("getBusCome.action").size() == 1);

		AlarmInsertActivity getoff = open(1);
		assertEquals("添加下车提醒 添加成功 该提醒已添加", tapTwice(getoff));
		AlarmGetoffInfo off = db.findAll(AlarmGetoffInfo.class).get(0);
		assertEquals(1, db.findAll(AlarmGetoffInfo.class).size());
		// The getoff record keeps the tapped station's id and latitude from the JSON, with
		// distance 500 and the switch on.
		assertEquals("S07 吉林站 500 true 43.868", off.getStationId() + " " + off.getStationName() + " " + off.getDistance() + " " + off.getAlarmSwitch() + " " + off.getLat());
		// Adding a getoff reminder must start the AlarmGetoff service.
		assertEquals(AlarmGetoff.class.getName(), shadowOf(getoff).getNextStartedService().getComponent().getClassName());

		assertEquals("添加候车关注 关注成功 已关注", tapTwice(open(2)));
		BusWaitInfo wait = db.findAll(BusWaitInfo.class).get(0);
		assertEquals(1, db.findAll(BusWaitInfo.class).size());
		// The wait record again has station number 2, and the last station as its end.
		assertEquals("1 1路 吉林站 S07 吉林北站 2", wait.getLineNo() + " " + wait.getLinename() + " " + wait.getStationName() + " "
				+ wait.getStationNo() + " " + wait.getEndStationName() + " " + wait.getStationNum());
	}
}
