/*
 * Tests the search history list on the main screen. Rows saved through FinalDb are listed. After
 * the update broadcast tagged searchFragment, a newer row comes first. The list and the all-lines
 * link start the right screens. The broadcast only refreshes the list once the main looper has
 * been idled.
 */
package com.belmedor.areabusassistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.activity.AllLineActivity;
import com.belmedor.areabusassistant.activity.BusWaitActivity;
import com.belmedor.areabusassistant.activity.MainActivity;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.SearchInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.Constants;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchFragmentTest extends AppTestBase {

	/**
	 * Stores a history row that holds only the line name.
	 */
	private static void save(FinalDb db, String name) {
		SearchInfo info = new SearchInfo();
		info.setName(name);
		db.save(info);
	}

	@Test
	public void historyNewestFirstRefreshedOnUpdateOpensWaitingAndAllLines() {
		FinalDb db = AppDBUtil.getAppDBUtil(RuntimeEnvironment.getApplication()).getFinalDb();
		save(db, "3路");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView history = (ListView) main.findViewById(R.id.lv_history);
		// Only the row saved before the screen was built is listed.
		assertEquals(1, history.getAdapter().getCount());

		save(db, "1路");
		main.sendBroadcast(new Intent(Constants.updateBroadcast).putExtra("fragmenttag", "searchFragment"));
		// Receivers run on the main looper, so the refresh happens only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1路", history.getAdapter().getItem(0));
		assertEquals("3路", history.getAdapter().getItem(1));

		main.findViewById(R.id.tv_all_lines).performClick();
		assertEquals(AllLineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Row 1 is 3路 because the newest row, 1路, is at row 0; the click handler does not need a
		// view here.
		history.performItemClick(null, 1, 1);
		Intent wait = shadowOf(main).getNextStartedActivity();
		assertEquals(BusWaitActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("3路", wait.getStringExtra("name"));
		// Comparing -1 against a default of 0 makes a missing extra fail.
		assertEquals(-1, wait.getIntExtra("stationNum", 0));
	}
}
