/*
 * Helpers for screen units, checking whether the app is in the foreground, and prompting the user
 * to turn on notifications. Each method is static and works only through the Context passed in.
 * The notification prompt builds a two-button dialog through BaseDialog and, on confirm, opens the
 * system settings page for this package.
 */
package com.belmedor.areabusassistant.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.belmedor.areabusassistant.base.BaseDialog;

import java.util.List;

/**
 * 应用工具
 */
public class AppUtil {

	/** sp转px */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 sp at a
		// scaledDensity of 2.75 gives 27.5 + 0.5 = 28.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 判断应用是否已切到后台：最上面的任务不是本应用
	 */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns only the top one, which is enough to compare its package
		// with ours.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			return topActivity != null && !topActivity.getPackageName().equals(context.getPackageName());
		}
		// With no task information the app is treated as still in the foreground.
		return false;
	}

	/**
	 * 通知被关闭时提示用户去设置中打开，否则提醒无法显示
	 */
	public static void isOpenNotification(final Context context) {
		// When notifications are already enabled the method returns without showing anything.
		if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
			return;
		}
		BaseDialog.getDialog(context, "提示", "通知权限未开启，到站提醒将无法显示，是否去设置中打开？", "去设置",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.parse("package:" + context.getPackageName()));
						// NEW_TASK lets startActivity work when the context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
