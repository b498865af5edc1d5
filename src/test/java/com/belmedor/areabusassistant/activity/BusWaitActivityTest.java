/*
 * Robolectric tests of BusWaitActivity loading a line from the stub server, together with the
 * static helpers that the other bus-wait tests import. open builds and resumes the activity from
 * an intent that holds the line name, the direction and a stationNum of -1. openLine1 then polls
 * until every asynchronously filled part of the 1路 screen is in place; row and text read views,
 * and requests counts stub requests by a parameter value. The tests check the selected station and
 * its report, coming buses, detours, the age counter, direction switching and ten-second polling,
 * hidden fields, next departures, and the empty and error states that reload when tapped.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.adapter.BusWaitAdapter;
import com.belmedor.areabusassistant.info.BusState;
import com.belmedor.areabusassistant.info.LineStationInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.view.MultiStateView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

public class BusWaitActivityTest extends AppTestBase {

	static BusWaitActivity open(String name, int isUpDown) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusWaitActivity.class)
				.putExtra("name", name).putExtra("isUpDown", isUpDown).putExtra("stationNum", -1);
		// setup() runs create, start and resume, so loading has begun when this returns but its
		// answers arrive later; callers await whatever they need.
		return Robolectric.buildActivity(BusWaitActivity.class, intent).setup().get();
	}

	/** Opens 1路 and waits until its section line is merged, its list shows roads and detours and the counter runs. */
	static BusWaitActivity openLine1() throws Exception {
		final BusWaitActivity activity = open("1路", 0);
		final ListView list = (ListView) activity.findViewById(R.id.listView_result);
		// All conditions are polled together because they come from different answers: the coming
		// buses, the merged section line's segment colour and detour mark, and the counter. A test
		// that starts from openLine1 can read any of them without waiting again.
		await(() -> "2 站".equals(text(activity, R.id.tv_busnum2)) && "3分钟".equals(text(activity, R.id.tv_bustime1))
				&& activity.findViewById(R.id.tv_count).getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& ((TextView) row(activity, 3).findViewById(R.id.station_name)).getText().toString().endsWith("绕行)")
				&& ((ColorDrawable) row(activity, 3).findViewById(R.id.shixian).getBackground()).getColor() == activity.getColor(R.color.red));
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView_result);
		// getView with no view to reuse inflates a new row on each call, so the row shows the
		// adapter's state at that moment and clicks on it run the adapter's listeners.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Counts the requests to path whose param equals value; a request without that param gives
	 * null and is not counted. For lineNo values 1, 1Q and 1, requests(path, "lineNo", "1")
	 * returns 2.
	 */
	static int requests(String path, String param, String value) {
		int n = 0;
		for (StubServer.Request r : server.requests(path)) {
			n += value.equals(r.param(param)) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void nearestStationWithComingBusesSectionBusesRoadsDetoursAndCounter() throws Exception {
		BusWaitActivity activity = openLine1();
		// Row 6, 吉林站, is the station chosen for the wait screen; it shows the speaker icon and is
		// reported to sendLineStation.action with its number 7.
		View selected = row(activity, 6);
		assertEquals("吉林站", ((TextView) selected.findViewById(R.id.station_name)).getText().toString());
		assertEquals(View.VISIBLE, selected.findViewById(R.id.laba).getVisibility());
		StubServer.Request report = server.requests("sendLineStation.action").get(0);
		assertEquals("吉林站", report.param("stationName"));
		assertEquals("7", report.param("stationNum"));

		assertEquals("1 站", text(activity, R.id.tv_busnum1));
		assertEquals("3 站", text(activity, R.id.tv_busnum3));
		assertTrue(text(activity, R.id.tv_busdis1).matches("\\d+\\.\\d\\dkm"));
		// Each bus count view carries its BusState as a tag; the second coming bus has busType 2.
		assertEquals("2", ((BusState) activity.findViewById(R.id.tv_busnum2).getTag()).busType);
		assertTrue(requests("WaitBusLine.action", "lineNo", "1Q") > 0);
		assertEquals("临江门至河南街路段施工，1路临时绕行，请乘客留意", text(activity, R.id.txt_marquee));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.line_point).getVisibility());

		// The segment view shixian of row 3, the detour, is red, and that of row 2 is orange.
		assertEquals(activity.getColor(R.color.red),
				((ColorDrawable) row(activity, 3).findViewById(R.id.shixian).getBackground()).getColor());
		assertEquals(activity.getColor(R.color.orange),
				((ColorDrawable) row(activity, 2).findViewById(R.id.shixian).getBackground()).getColor());
		TextView detour = (TextView) row(activity, 3).findViewById(R.id.station_name);
		assertEquals("临江门 (部分绕行)", detour.getText().toString());
		// Tapping a detour station opens a dialog whose message mentions 绕行.
		detour.performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("绕行"));

		// The counter reads 最近车辆定位于N 秒前, and N must lie between 10 and 20 seconds inclusive.
		Matcher counter = Pattern.compile("最近车辆定位于(\\d+) 秒前").matcher(text(activity, R.id.tv_count));
		assertTrue(counter.matches());
		int seconds = Integer.parseInt(counter.group(1));
		assertTrue(seconds >= 10 && seconds <= 20);
	}

	@Test
	public void switchesDirectionRefreshesAndPollsEveryTenSeconds() throws Exception {
		BusWaitActivity activity = openLine1();
		// btn_change flips the direction: the title reverses and the next poll asks with isUpDown
		// 1.
		activity.findViewById(R.id.btn_change).performClick();
		assertEquals("九站街→江南公园", text(activity, R.id.tv_start));
		await(() -> requests("WaitBusLine.action", "isUpDown", "1") > 0);

		// before is taken just ahead of the refresh click, so any later WaitBusLine request proves
		// that the click asked again.
		int before = server.requests("WaitBusLine.action").size();
		activity.findViewById(R.id.btn_refresh).performClick();
		await(() -> server.requests("WaitBusLine.action").size() > before);

		// idleFor(500) comes first so that polled is counted after pending work settles; moving
		// the main looper on by ten seconds must then bring one more poll.
		idleFor(500);
		int polled = server.requests("WaitBusLine.action").size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		await(() -> server.requests("WaitBusLine.action").size() > polled);
	}

	@Test
	public void hiddenTimeAndDistanceAndNextDeparturesWhenNoBusComes() throws Exception {
		// Setting showTimeState and showDistanceState to false in the stub props hides the time
		// and distance of the coming bus.
		JsonObject props = server.data("bus").getAsJsonObject().getAsJsonObject("props");
		props.addProperty("showTimeState", false);
		props.addProperty("showDistanceState", false);
		final BusWaitActivity activity = open("1路", 0);
		await(() -> "1 站".equals(text(activity, R.id.tv_busnum1)) && !server.requests("queryBusRunMsg.action").isEmpty());
		idleFor(500);
		assertEquals(View.GONE, activity.findViewById(R.id.tv_bustime1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_busdis1).getVisibility());

		// lines[2], 3路, gets service from 00:00 to 23:59 with every set to 1; with no bus coming,
		// the screen shows tv_time and the next departure in tv_busnum1.
		JsonObject line3 = server.data("bus").getAsJsonObject().getAsJsonArray("lines").get(2).getAsJsonObject();
		line3.add("begin", new JsonPrimitive("00:00"));
		line3.add("end", new JsonPrimitive("23:59"));
		line3.add("every", new JsonPrimitive(1));
		// now is taken before opening, so a departure worked out later cannot be earlier; HH:mm
		// strings compare in the same order as times within one day.
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		final BusWaitActivity no = open("3路", 0);
		await(() -> no.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
		assertTrue(text(no, R.id.tv_busnum1).matches("\\d\\d:\\d\\d") && text(no, R.id.tv_busnum1).compareTo(now) >= 0);
	}

	@Test
	public void emptyPollAnswerStillPollsAgain() throws Exception {
		openLine1();
		// The stub path is the poll URL minus the server's base URL; route returns the previous
		// handler, so finally can restore it even when an await fails.
		String path = ServerURL.url_getBusWaiting.substring(server.url().length());
		StubServer.Handler waitBus = server.route(path, (r, s) -> StubServer.Reply.text("", "text/plain"));
		try {
			// Two rounds show that polling goes on after consecutive empty answers, not only after
			// the first one.
			for (int round = 0; round < 2; round++) {
				idleFor(500);
				int polled = requests("WaitBusLine.action", "lineNo", "1");
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
				await(() -> requests("WaitBusLine.action", "lineNo", "1") > polled);
			}
		} finally {
			server.route(path, waitBus);
		}
	}

	@Test
	public void noBusWithinServiceHoursShowsNoWaitingMessageAndLongerStationListsKeepColours() throws Exception {
		JsonObject line3 = server.data("bus").getAsJsonObject().getAsJsonArray("lines").get(2).getAsJsonObject();
		line3.add("begin", new JsonPrimitive("00:00"));
		line3.add("end", new JsonPrimitive("23:59"));
		// Service all day with every set to 1440 leaves 3路 with no waiting message once the /time
		// answer has been handled.
		line3.add("every", new JsonPrimitive(1440));
		BusWaitActivity activity = open("3路", 0);
		await(() -> !server.requests("/time").isEmpty());
		idleFor(500);
		assertEquals(View.GONE, activity.findViewById(R.id.tv_waitmsg).getVisibility());

		ArrayList<LineStationInfo> one = new ArrayList<LineStationInfo>();
		one.add(new LineStationInfo());
		// An adapter built with one station and then given a two-station list through setList must
		// still colour the last row green.
		BusWaitAdapter adapter = new BusWaitAdapter("3路", "3", 0, one, -1, activity);
		ArrayList<LineStationInfo> two = new ArrayList<LineStationInfo>(one);
		two.add(new LineStationInfo());
		adapter.setList(two);
		View last = adapter.getView(1, null, (ListView) activity.findViewById(R.id.listView_result));
		assertEquals(activity.getColor(R.color.green), ((ColorDrawable) last.findViewById(R.id.shixian).getBackground()).getColor());
	}

	@Test
	public void emptyAndErrorViewsLoadAgainOnTap() throws Exception {
		// 99路 is unknown to the stub server, so the list comes back empty; tapping the empty view
		// loads again, which makes a second getLineAll.action request.
		final BusWaitActivity empty = open("99路", 0);
		final View emptyView = ((MultiStateView) empty.findViewById(R.id.multiStateView)).getView(MultiStateView.ViewState.EMPTY);
		await(() -> emptyView.getVisibility() == View.VISIBLE);
		emptyView.performClick();
		await(() -> requests("getLineAll.action", "lineName", "99路") == 2);

		// Replacing lines with a number makes the line answer unusable, so the error view shows;
		// server.reset() restores the data before the tap, so the reload succeeds and shows the
		// forward direction.
		server.data("bus").getAsJsonObject().add("lines", new JsonPrimitive(0));
		final BusWaitActivity failed = open("1路", 0);
		MultiStateView states = (MultiStateView) failed.findViewById(R.id.multiStateView);
		final View errorView = states.getView(MultiStateView.ViewState.ERROR);
		final View content = states.getView(MultiStateView.ViewState.CONTENT);
		await(() -> errorView.getVisibility() == View.VISIBLE);
		server.reset();
		errorView.performClick();
		await(() -> content.getVisibility() == View.VISIBLE && "江南公园→九站街".equals(text(failed, R.id.tv_start)));
	}
}
