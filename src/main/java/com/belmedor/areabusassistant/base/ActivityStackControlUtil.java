/*
 * Keeps a process-wide list of live activities so the app can close them all at once. BaseActivity
 * adds each activity in onCreate and removes it in onDestroy; AppExit finishes every listed
 * activity not already finishing and then empties the list.
 */
package com.belmedor.areabusassistant.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity，用于退出整个应用
 */
public class ActivityStackControlUtil {
	private static ActivityStackControlUtil instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static ActivityStackControlUtil getActivityStackControlUtil() {
		if (instance == null) {
			instance = new ActivityStackControlUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 从栈中移除
	 */
	public void finishActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 退出应用：结束栈中所有Activity
	 */
	public void AppExit(Context context) {
		// Iterating over a copy keeps the loop independent of any removal made through
		// finishActivity while it runs.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
