package com.belmedor.areabusassistant.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null、空串或只有空白时为true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null、空串、只有空白或文字"null"时为true */
	public static boolean isEmptyString(String str) {
		return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 设备标识：有context时为ANDROID_ID，否则由硬件信息拼成的伪标识
	 */
	public static String getIMEI(Context context) {
		if (context != null) {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!isEmpty(id)) {
				return id;
			}
		}
		return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
	}
}
