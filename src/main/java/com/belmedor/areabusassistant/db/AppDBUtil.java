/*
 * Lazily creates one FinalDb for the whole process and hands it to every caller.
 */
package com.belmedor.areabusassistant.db;

import android.content.Context;

import net.tsz.afinal.FinalDb;

/**
 * 应用数据库（收藏、历史、提醒）
 */
public class AppDBUtil {
	private static AppDBUtil appDBUtil;
	private final FinalDb finalDb;

	private AppDBUtil(Context context) {
		finalDb = FinalDb.create(context);
	}

	public static AppDBUtil getAppDBUtil(Context context) {
		if (appDBUtil == null) {
			// The application context is kept instead of the caller's, so the singleton never
			// holds on to an activity.
			appDBUtil = new AppDBUtil(context.getApplicationContext());
		}
		return appDBUtil;
	}

	public FinalDb getFinalDb() {
		return finalDb;
	}
}
