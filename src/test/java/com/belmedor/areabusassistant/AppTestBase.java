package com.belmedor.areabusassistant;

import com.baidu.tts.client.SpeechSynthesizer;
import com.belmedor.areabusassistant.base.ActivityStackControlUtil;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.info.SpecialLineInfo;
import com.belmedor.areabusassistant.service.AlarmGeton;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.supermap.android.maps.Point2D;


import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;
import stubserver.ServerTestBase;

/**
 * Base of the bus app's tests: the stand-in server runs before the application starts (so that
 * ServerURL points at it), and the app's process-wide state is reset after each test, as a new
 * process would have it.
 */
public abstract class AppTestBase extends ServerTestBase {
	@Override
	protected void newProcess() throws Exception {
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
	}
}
