/*
 * Tests boarding reminders. Reminders added through the AlarmGeton manager are matched against bus
 * arrival answers from the server. Only a reminder that is switched on and inside its start-to-end
 * window notifies, and only once. The public reminder builder fixes the direction and a station
 * count of 1. The notifications helper reads every posted notification and is shared with
 * AlarmGetoffTest. The second test saves rows straight into FinalDb and lets the main screen start
 * the reminders.
 */
package com.belmedor.areabusassistant.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.activity.MainActivity;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

public class AlarmGetonTest extends AppTestBase {

	/**
	 * Builds a reminder headed to 九站街 that fires when a bus is within 1 station; start and end are
	 * HH:mm strings.
	 */
	public static AlarmGetonInfo reminder(String line, String station, int stationNum, String start, String end, boolean on) {
		AlarmGetonInfo info = new AlarmGetonInfo();
		info.setLineName(line);
		info.setStationName(station);
		info.setStationNum(stationNum);
		info.setOrientationInfo("九站街");
		info.setStationCount(1);
		info.setStartTime(start);
		info.setEndTime(end);
		info.setAlarmSwitch(on);
		return info;
	}

	/**
	 * Returns every notification posted so far, so size checks count earlier ones too.
	 */
	static List<Notification> notifications() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void notifiesOnceForABusWithinTheStationCountOnlyWhenOnAndInsideTheWindow() throws Exception {
		// The window is a single minute twelve hours away: at hour 9 it is (9 + 12) % 24 = 21,
		// giving 21:00 to 21:00, which the current time cannot fall in.
		String away = String.format("%02d:00", (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
		AlarmGeton alarms = AlarmGeton.getAlarmManager(RuntimeEnvironment.getApplication());
		alarms.addNewAlarm(reminder("12路", "世纪广场", 3, away, away, true)); // bus 1201 one station away, outside the window
		alarms.addNewAlarm(reminder("1路", "九站街", 9, "00:00", "23:59", false)); // bus 1004 one station away, switched off
		alarms.addNewAlarm(reminder("1路", "吉林站", 7, "00:00", "23:59", true)); // bus 1001 one station away, 1002 three

		await(() -> notifications().size() == 1);
		assertEquals("1路（开往九站街）距吉林站还有1站，请准备上车", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Ten more seconds brings another poll, which must not repeat the notification.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		await(() -> server.requests("getBusCome.action").size() == 2);
		idleFor(300);
		assertEquals(1, notifications().size());
		// Only the switched-on reminder inside its window is polled: every request is for 1路,
		// direction 0, station 7.
		for (StubServer.Request r : server.requests("getBusCome.action")) {
			assertEquals("1路 0 7", r.param("lineName") + " " + r.param("isUpDown") + " " + r.param("stationNum"));
		}
	}

	@Test
	public void mainActivityOpensTheBoardingRemindersAndStartsNoGetoffServiceWithNoneOn() throws Exception {
		AppDBUtil.getAppDBUtil(RuntimeEnvironment.getApplication()).getFinalDb().save(reminder("1路", "吉林站", 7, "00:00", "23:59", true));
		AlarmGetoffInfo off = new AlarmGetoffInfo();
		off.setAlarmSwitch("false");
		AppDBUtil.getAppDBUtil(RuntimeEnvironment.getApplication()).getFinalDb().save(off);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> notifications().size() == 1);
		// The only get-off row is switched off, so the main screen starts no service.
		assertNull(shadowOf(main).getNextStartedService());
	}
}
