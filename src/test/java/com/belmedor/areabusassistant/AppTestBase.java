package com.belmedor.areabusassistant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.tts.client.SpeechSynthesizer;
import com.belmedor.areabusassistant.base.ActivityStackControlUtil;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.info.SpecialLineInfo;
import com.belmedor.areabusassistant.service.AlarmGeton;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.supermap.android.maps.Point2D;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/**
 * Base of the bus app's tests: the stand-in server runs before the application starts (so that
 * ServerURL points at it), and the app's process-wide state is reset after each test, as a new
 * process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void newProcess() throws Exception {
		LocationUtil.disposeLoction();
		set(LocationUtil.class, "mLocationClient", null);
		set(LocationUtil.class, "option", null);
		set(LocationUtil.class, "locationListener", null);
		set(LocationUtil.class, "isStarted", false);
		set(LocationUtil.class, "isFirstLocate", true);
		LocationUtil.isLocation = false;
		LocationUtil.geoPointGCJ02 = new Point2D(126.57, 43.87);
		LocationUtil.districtName = "吉林";
		set(HttpUtils.class, "httpUtils", null);
		set(AppDBUtil.class, "appDBUtil", null);
		set(AlarmGeton.class, "alarmGeton", null);
		set(ActivityStackControlUtil.class, "instance", null);
		set(SpeechSynthesizer.class, "instance", null);
		AllLineInfo.alllines.clear();
		SpecialLineInfo.specialLine = new ArrayList<String>();
		JPushInterface.alias = null;
		JPushInterface.tags = null;
		JPushInterface.stopped = false;
		server.reset();
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper (without moving its clock) until the condition holds, at most 20 s. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached within 20 s");
	}

	/** Runs the main looper (without moving its clock) for the given real time. */
	protected static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
