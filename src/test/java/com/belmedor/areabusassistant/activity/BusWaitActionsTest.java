/*
 * Robolectric tests of the actions reachable from a bus-wait screen: the speaker icon and
 * shake-to-speak, the favourite toggle, the station and bus detail screens and the map. Each test
 * opens a BusWaitActivity through the helpers in BusWaitActivityTest and clicks a view inside a
 * row that the adapter builds afresh. It then checks the speech list, the local database, the next
 * started intent or the latest toast. Tests that change the stub server's data do so before
 * opening the activity, so the requests made while it loads already see the change. A captured
 * intent is passed to Robolectric.buildActivity to check the screen it would open.
 */
package com.belmedor.areabusassistant.activity;

import static com.belmedor.areabusassistant.activity.BusWaitActivityTest.open;
import static com.belmedor.areabusassistant.activity.BusWaitActivityTest.openLine1;
import static com.belmedor.areabusassistant.activity.BusWaitActivityTest.row;
import static com.belmedor.areabusassistant.activity.BusWaitActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.BusWaitInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.CollectRms;
import com.belmedor.areabusassistant.util.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BusWaitActionsTest extends AppTestBase {

	@Test
	public void speakerIconAndShakeSpeakTheWaitingMessageShakeOnlyWithVoiceOn() throws Exception {
		// The accelerometer is added to the shadow SensorManager before the activity opens, so it
		// exists when the activity looks for a sensor and the events sent below reach a listener.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		BusWaitActivity activity = openLine1();
		// The SpeechSynthesizer used in tests keeps each utterance in spoken, so the size of this
		// list counts how many times the activity spoke.
		List<String> spoken = SpeechSynthesizer.getInstance().spoken;
		// Row 6 is 吉林站, the station the screen selected; its speaker icon reads out how many stops
		// each of the three coming buses still has.
		row(activity, 6).findViewById(R.id.laba).performClick();
		assertEquals("第1班车距离当前站点还有1站;第2班车距离当前站点还有2站;第3班车距离当前站点还有3站;", spoken.get(0));
		// A reading of 9.8 on y and 3 on z does not count as a shake, so nothing more is spoken;
		// the reading of 20 on y below does count and adds a second utterance.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 9.8f, 3 }).build());
		assertEquals(1, spoken.size());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 20, 3 }).build());
		assertEquals(2, spoken.size());

		// With voice saved as off, a newly opened 1路 screen does not register itself as a sensor
		// listener.
		new CollectRms(activity).saveConfigData("voice", false);
		assertFalse(shadowOf(sensors).hasListener(open("1路", 0)));
	}

	@Test
	public void favouriteTogglesItsRowAndIcon() throws Exception {
		BusWaitActivity activity = openLine1();
		// tv_collect shows its state through its top compound drawable, index 1 of
		// getCompoundDrawables.
		TextView collect = (TextView) row(activity, 6).findViewById(R.id.tv_collect);
		collect.performClick();
		// A favourite is stored as a BusWaitInfo row; station number 7 is row index 6 counted from
		// 1.
		List<BusWaitInfo> saved = AppDBUtil.getAppDBUtil(activity).getFinalDb().findAll(BusWaitInfo.class);
		assertEquals(1, saved.size());
		assertEquals("吉林站", saved.get(0).getStationName());
		assertEquals(7, saved.get(0).getStationNum());
		assertEquals("九站街", saved.get(0).getEndStationName());
		assertEquals(R.drawable.bsw_b_collect_checked, shadowOf(collect.getCompoundDrawables()[1]).getCreatedFromResId());
		// A second row built from scratch still shows the checked icon, so the state comes from
		// what the adapter knows and not from the view that was clicked.
		TextView again = (TextView) row(activity, 6).findViewById(R.id.tv_collect);
		assertEquals(R.drawable.bsw_b_collect_checked, shadowOf(again.getCompoundDrawables()[1]).getCreatedFromResId());
		// Clicking again deletes the saved row, leaving the table empty, and turns the same view
		// back to the unchecked icon.
		again.performClick();
		assertTrue(AppDBUtil.getAppDBUtil(activity).getFinalDb().findAll(BusWaitInfo.class).isEmpty());
		assertEquals(R.drawable.bsw_b_collect_uncheck, shadowOf(again.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void stationDetailListsTheLinesThroughTheStation() throws Exception {
		BusWaitActivity activity = openLine1();
		// tv_line starts StationDetailActivity; the test builds that screen itself from the
		// captured intent.
		row(activity, 6).findViewById(R.id.tv_line).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, intent).setup().get();
		assertEquals("吉林站", text(detail, R.id.tv_title));
		final ListView lines = (ListView) detail.findViewById(R.id.listView);
		// The line list is filled from a getPassLine.action answer, so the test waits for it; the
		// request names the station as S07.
		await(() -> lines.getAdapter().getCount() > 0);
		assertEquals("S07", server.requests("getPassLine.action").get(0).param("stationNo"));
		assertEquals("1  开往 九站街", lines.getAdapter().getItem(0));
		assertEquals("3  开往 哈达湾", lines.getAdapter().getItem(5));
	}

	@Test
	public void busIconOpensBusDetailSectionBusWithoutSectionStationsToasts() throws Exception {
		// lines[1] of the stub bus data is the section line; emptying its stations and giving its
		// first bus a position lets that bus appear in row 2 while it has no stations to show.
		JsonObject section = server.data("bus").getAsJsonObject().getAsJsonArray("lines").get(1).getAsJsonObject();
		section.add("stations", new JsonArray());
		section.getAsJsonArray("buses").get(0).getAsJsonObject().addProperty("lng", "126.553");
		section.getAsJsonArray("buses").get(0).getAsJsonObject().addProperty("lat", "43.854");
		final BusWaitActivity activity = open("1路", 0);
		final ListView list = (ListView) activity.findViewById(R.id.listView_result);
		// linnerlayout holds a clickable icon for each bus at that station, added only after the
		// answers arrive, so the test waits until row 2 has one.
		await(() -> list.getAdapter() != null && ((ViewGroup) row(activity, 2).findViewById(R.id.linnerlayout)).getChildCount() > 0);
		((ViewGroup) row(activity, 2).findViewById(R.id.linnerlayout)).getChildAt(0).performClick();
		// Clicking a bus whose section has no stations only toasts 没有获取到区间站点 and starts nothing.
		assertEquals("没有获取到区间站点", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		((ViewGroup) row(activity, 5).findViewById(R.id.linnerlayout)).getChildAt(0).performClick();
		// The bus icon in row 5 starts BusDetailActivity with the bus number 1001 in busNum.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("1001", intent.getStringExtra("busNum"));
		BusDetailActivity detail = Robolectric.buildActivity(BusDetailActivity.class, intent).setup().get();
		assertEquals("1路", text(detail, R.id.tv_title));
		assertEquals("江南公园＞九站街\n车辆编号：1001", text(detail, R.id.tv_info));
		ListView stations = (ListView) detail.findViewById(R.id.listView);
		// The detail list holds 9 stations, with 吉林站 at index 6, the same index it has on the wait
		// screen.
		assertEquals(9, stations.getAdapter().getCount());
		assertEquals("吉林站", stations.getAdapter().getItem(6));
	}

	@Test
	public void mapShowsRouteStationsAndBusesOrToastsWithoutRoutePoints() throws Exception {
		BusWaitActivity activity = openLine1();
		// btn_map starts MapDisplayActivity, which is built here from the captured intent.
		activity.findViewById(R.id.btn_map).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		MapDisplayActivity map = Robolectric.buildActivity(MapDisplayActivity.class, intent).setup().get();
		assertEquals("1路", text(map, R.id.tv_title));
		MapDisplayActivity.RouteView route = (MapDisplayActivity.RouteView) map.findViewById(R.id.route_view);
		// RouteView keeps the route points, station names, the current station number and the
		// buses; current 7 matches 吉林站 at index 6.
		assertEquals(10, route.route.size());
		assertEquals("吉林站", route.names.get(6));
		assertEquals(7, route.current);
		assertEquals(3, route.buses.size());
		// A bus-state broadcast that carries one bus replaces the three buses; idling the main
		// looper delivers it before the check.
		map.sendBroadcast(new Intent(Constants.busstateupdateBroadcast).putExtra("busstatelist", "[{\"busNo\":1}]"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, route.buses.size());

		// 9路 has no route points in the stub data, so its map button must only toast 线路数据为空.
		final BusWaitActivity noRoute = open("9路", 0);
		await(() -> ((ListView) noRoute.findViewById(R.id.listView_result)).getAdapter() != null && !server.requests("WaitBusLine.action").isEmpty());
		// Clearing the started intents first means the null check below proves that the map click
		// itself started nothing.
		shadowOf(noRoute).clearNextStartedActivities();
		noRoute.findViewById(R.id.btn_map).performClick();
		assertEquals("线路数据为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noRoute).getNextStartedActivity());
	}
}
