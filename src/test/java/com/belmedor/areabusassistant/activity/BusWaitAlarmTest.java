/*
 * Tests the get-on and get-off reminder buttons in a BusWaitActivity row. The get-on button saves
 * or deletes an AlarmGetonInfo and swaps its icon, and after it is switched on the screen asks
 * getBusCome.action once. The get-off button starts AlarmInsertActivity with the line's stations.
 */
package com.belmedor.areabusassistant.activity;

import static com.belmedor.areabusassistant.activity.BusWaitActivityTest.openLine1;
import static com.belmedor.areabusassistant.activity.BusWaitActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.jilin.R;

import net.tsz.afinal.FinalDb;

import org.junit.Test;

import java.util.List;

public class BusWaitAlarmTest extends AppTestBase {

	/**
	 * Returns the resource id of the top compound drawable, which shows whether the button is
	 * checked or unchecked.
	 */
	private static int icon(TextView view) {
		return shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void getonTogglesAWatchedReminderAndItsIconGetoffOpensTheStationsToChooseFrom() throws Exception {
		BusWaitActivity activity = openLine1();
		FinalDb db = AppDBUtil.getAppDBUtil(activity).getFinalDb();
		TextView geton = (TextView) row(activity, 6).findViewById(R.id.tv_geton);
		assertEquals(R.drawable.bsw_b_geton_uncheck, icon(geton));
		geton.performClick();
		List<AlarmGetonInfo> saved = db.findAll(AlarmGetonInfo.class);
		assertEquals("1路 吉林站 7 0 true", saved.get(0).getLineName() + " " + saved.get(0).getStationName() + " "
				+ saved.get(0).getStationNum() + " " + saved.get(0).getIsUpDown() + " " + saved.get(0).isAlarmSwitch());
		assertEquals(R.drawable.bsw_b_geton_checked, icon(geton));
		await(() -> server.requests("getBusCome.action").size() == 1);

		// A freshly built row still shows the checked icon, so the state is read back rather than
		// kept in the clicked view; clicking it deletes the reminder.
		TextView again = (TextView) row(activity, 6).findViewById(R.id.tv_geton);
		assertEquals(R.drawable.bsw_b_geton_checked, icon(again));
		again.performClick();
		assertEquals(0, db.findAll(AlarmGetonInfo.class).size());
		assertEquals(R.drawable.bsw_b_geton_uncheck, icon(again));

		row(activity, 6).findViewById(R.id.tv_getoff).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlarmInsertActivity.class.getName(), intent.getComponent().getClassName());
		// alarmflag 1 and the line's 9 stations are passed to AlarmInsertActivity, which offers
		// them to choose the get-off station from.
		assertEquals(1, intent.getIntExtra("alarmflag", -1));
		assertEquals(9, ((List<?>) intent.getSerializableExtra("stations")).size());
	}
}
