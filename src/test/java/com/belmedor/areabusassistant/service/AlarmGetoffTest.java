/*
 * Tests the get-off reminder service. Two reminders with a 500 m distance are checked against the
 * location set on the shadow location manager, once LocationUtil starts locating. Reaching the
 * first station must post one notification and switch only that reminder off in the database.
 * Reaching the second posts another, and with no reminder left on, the service stops itself. The
 * notification list comes from the boarding test's notifications helper.
 */
package com.belmedor.areabusassistant.service;

import static com.belmedor.areabusassistant.service.AlarmGetonTest.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.util.LocationUtil;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class AlarmGetoffTest extends AppTestBase {

	/**
	 * Grants fine location, then sets a GPS last known location stamped with the current time.
	 */
	private static void locateAt(double lng, double lat) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/**
	 * Saves a switched-on reminder; distance and switch are stored as strings, with 500 as the
	 * distance.
	 */
	private static void save(FinalDb db, String station, double lng, double lat) {
		AlarmGetoffInfo info = new AlarmGetoffInfo();
		info.setStationName(station);
		info.setLng(lng);
		info.setLat(lat);
		info.setDistance("500");
		info.setAlarmSwitch("true");
		db.save(info);
	}

	@Test
	public void notifiesWithinTheDistanceSwitchesThatReminderOffAndStopsWithNoneLeft() throws Exception {
		FinalDb db = AppDBUtil.getAppDBUtil(RuntimeEnvironment.getApplication()).getFinalDb();
		save(db, "吉林站", 126.5630, 43.8680);
		save(db, "九站街", 126.5700, 43.9000);
		// startCommand(0, 1) passes no flags and start id 1.
		AlarmGetoff service = Robolectric.buildService(AlarmGetoff.class).create().startCommand(0, 1).get();

		// About 240 m is inside the 500 m distance and 3.4 km is not, so only 吉林站 can fire.
		locateAt(126.5640, 43.8700); // about 240 m from 吉林站, 3.4 km from 九站街
		LocationUtil.startLoction(RuntimeEnvironment.getApplication());
		await(() -> notifications().size() == 1);
		assertEquals("即将到达吉林站，请准备下车", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, db.findAllByWhere(AlarmGetoffInfo.class, "alarmSwitch = 'true' and stationName = '九站街'").size());
		// The reminder that fired is now the only one switched off, while 九站街 stays on.
		assertEquals(1, db.findAllByWhere(AlarmGetoffInfo.class, "alarmSwitch = 'false'").size());
		assertFalse(shadowOf(service).isStoppedBySelf());

		locateAt(126.5700, 43.9040); // about 440 m from 九站街
		// Advancing the main looper by ten seconds lets the service check again at the new
		// location.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, notifications().size());
		// With both reminders off, the service has stopped itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
