/*
 * Tests the all-lines screen against the server's bus data. It covers the list of line types, each
 * type's grid of line names, and the last grid cell, which opens LinesActivity with that type's
 * full list. It also sends an empty line list, a non-list value and a state-false answer; each
 * must show the error text, and a tap on that text retries the request.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.SearchInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.Constants;
import com.belmedor.areabusassistant.util.ServerURL;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

public class AllLineActivityTest extends AppTestBase {

	/**
	 * Returns the text of a grid cell built fresh from the adapter.
	 */
	private static String cell(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
	}

	@Test
	public void typeRowsOpenWaitingScreenSaveHistoryOnceAndListEveryLine() throws Exception {
		AllLineActivity activity = Robolectric.buildActivity(AllLineActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		// The list is filled only after the server answers, so the test waits for its adapter.
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("市区线路", ((TextView) row.findViewById(R.id.tv_line_name)).getText().toString());
		GridView grid = (GridView) row.findViewById(R.id.gridview);
		// The grid shows six cells: five line names, then ... at position 5.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("1路", cell(grid, 0));
		assertEquals("...", cell(grid, 5));

		// Two taps on the same line open the waiting screen but save one history row and send one
		// update broadcast.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 0, 0);
		Intent wait = shadowOf(activity).getNextStartedActivity();
		assertEquals(BusWaitActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("1路", wait.getStringExtra("name"));
		// A line opened from the grid passes isUpDown 0 and stationNum -1.
		assertEquals(0, wait.getIntExtra("isUpDown", -1));
		assertEquals(-1, wait.getIntExtra("stationNum", 0));
		List<SearchInfo> saved = AppDBUtil.getAppDBUtil(activity).getFinalDb().findAll(SearchInfo.class);
		assertEquals(1, saved.size());
		int told = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told += Constants.updateBroadcast.equals(sent.getAction()) ? 1 : 0;
		}
		assertEquals(1, told);

		// Cleared so the next started activity read is the one from the ... cell.
		shadowOf(activity).clearNextStartedActivities();
		grid.performItemClick(null, 5, 5);
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals("市区线路", more.getStringExtra("type"));
		// LinesActivity is built from the intent the grid sent, with the type it carries.
		LinesActivity lines = Robolectric.buildActivity(LinesActivity.class, more).setup().get();
		ListView all = (ListView) lines.findViewById(R.id.listView);
		assertEquals(6, all.getAdapter().getCount());
		// The full list holds six lines, and the sixth, 33路, was hidden behind ... in the grid.
		assertEquals("33路", all.getAdapter().getItem(5));
		all.performItemClick(null, 5, 5);
		Intent sixth = shadowOf(lines).getNextStartedActivity();
		assertEquals(BusWaitActivity.class.getName(), sixth.getComponent().getClassName());
		assertEquals("33路", sixth.getStringExtra("name"));
		assertEquals(-1, sixth.getIntExtra("stationNum", 0));
	}

	@Test
	public void emptyOrFailedAnswerShowsErrorWhoseTapLoadsAgain() throws Exception {
		// An empty lines array makes the screen show the error instead of the list.
		server.data("bus").getAsJsonObject().add("lines", new JsonArray());
		AllLineActivity activity = Robolectric.buildActivity(AllLineActivity.class).setup().get();
		final TextView error = (TextView) activity.findViewById(R.id.txt_error);
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		await(() -> error.getVisibility() == View.VISIBLE);

		// A primitive 0 in place of the array must also count as failure after the retry tap.
		server.data("bus").getAsJsonObject().add("lines", new JsonPrimitive(0));
		error.performClick();
		// Waits for the retry request, then idles further so its answer is handled before the
		// check.
		await(() -> server.requests("getAllLinesByType.action").size() == 2);
		idleFor(300);
		assertEquals(View.VISIBLE, error.getVisibility());

		// reset restores the default data, so the third attempt fills the list and hides the
		// error.
		server.reset();
		error.performClick();
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void answerThatIsNoListShowsTheError() throws Exception {
		// The route path is the line-type URL minus the server's base address.
		String path = ServerURL.url_queryAllNewLines.substring(server.url().length());
		// route returns the handler it replaces, and the finally block puts it back so later tests
		// get the normal answer.
		StubServer.Handler types = server.route(path, (r, s) -> StubServer.Reply.text("{\"state\":false}", "application/json"));
		try {
			AllLineActivity activity = Robolectric.buildActivity(AllLineActivity.class).setup().get();
			final TextView error = (TextView) activity.findViewById(R.id.txt_error);
			// An object with state false in place of a list must also show the error.
			await(() -> error.getVisibility() == View.VISIBLE);
		} finally {
			server.route(path, types);
		}
	}
}
