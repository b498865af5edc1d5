/*
 * Checks the two reminder list screens against records saved straight into the database. The
 * getoff screen reloads from the database once a second. After changes made outside that screen,
 * the test advances the main looper one second with tick. On the geton screen, switch and delete
 * writes show up at once, in the database and in its empty text, with no ticks.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.service.AlarmGetoff;
import com.belmedor.areabusassistant.service.AlarmGetonTest;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class AlarmListsTest extends AppTestBase {

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Runs main-looper work due within the next second, enough for one refresh cycle.
	 */
	private static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void getoffListRefreshesEverySecondSwitchesDeletesAndShowsEmptyImage() {
		FinalDb db = AppDBUtil.getAppDBUtil(RuntimeEnvironment.getApplication()).getFinalDb();
		AlarmGetoffInfo info = new AlarmGetoffInfo();
		info.setStationName("吉林站");
		info.setDistance("500");
		info.setAlarmSwitch("true");
		// Saved before the activity starts, so the first load finds it.
		db.save(info);
		AlarmGetoffActivity activity = Robolectric.buildActivity(AlarmGetoffActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_alarm);
		assertEquals(View.GONE, activity.findViewById(R.id.image_empty).getVisibility());
		assertEquals("吉林站\n提醒距离：500米", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

		// The count of 2 after the tick shows that this second save added a new row rather than
		// changing the first.
		info.setStationName("九站街");
		db.save(info);
		tick();
		assertEquals(2, list.getAdapter().getCount());
		// The switch writes its new state at once; it is checked before any tick.
		row(list, 0).findViewById(R.id.cb_switch).performClick();
		assertEquals("false", db.findAll(AlarmGetoffInfo.class).get(0).getAlarmSwitch());
		// A tick between the two toggles lets the list rebuild before the switch goes back on, and
		// that second toggle starts AlarmGetoff.
		tick();
		row(list, 0).findViewById(R.id.cb_switch).performClick();
		assertEquals("true", db.findAll(AlarmGetoffInfo.class).get(0).getAlarmSwitch());
		assertEquals(AlarmGetoff.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		// Row 0 is fetched again for the second delete. After the tick both records are gone, so
		// the second tap removed the other record.
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		tick();
		assertEquals(0, db.findAll(AlarmGetoffInfo.class).size());
		// With no records left, the empty image is shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.image_empty).getVisibility());
	}

	@Test
	public void getonListSwitchesAndDeletesRemindersAndShowsEmptyText() {
		FinalDb db = AppDBUtil.getAppDBUtil(RuntimeEnvironment.getApplication()).getFinalDb();
		// The row text checked below expects this reminder to head toward 九站街 and to warn one stop
		// ahead.
		db.save(AlarmGetonTest.reminder("1路", "吉林站", 7, "00:00", "23:59", true));
		AlarmGetonActivity activity = Robolectric.buildActivity(AlarmGetonActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		View item = row(list, 0);
		assertEquals("1路 吉林站（开往九站街）\n00:00-23:59 提前1站提醒", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
		// tv_info stays hidden while any reminder exists.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_info).getVisibility());

		item.findViewById(R.id.cb_switch).performClick();
		assertFalse(db.findAll(AlarmGetonInfo.class).get(0).isAlarmSwitch());
		// The same row view is reused after the switch tap. Deleting the only reminder shows
		// 暂无上车提醒.
		item.findViewById(R.id.btn_delete).performClick();
		assertEquals(0, db.findAll(AlarmGetonInfo.class).size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_info).getVisibility());
		assertEquals("暂无上车提醒", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
	}
}
