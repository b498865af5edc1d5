/*
 * Static string helpers: blank checks, a device identifier with a fallback built from hardware
 * fields, and a segment-wise version comparison.
 */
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
		// For example, " NULL " counts as empty.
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
		// This is used when there is no context or the Android id is blank. It is "35" followed by
		// six digits, each the last digit of a Build field's length; a board name of 7 characters
		// gives 7.
		return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
	}

	/** 比较版本号：按"."分段，数字段按数值比较（1.10.0 比 1.9.0 新），其余按文字比较；缺的段当作0 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing segments compare as 0, so "1.2" and "1.2.0" are equal.
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			// "10" against "9" compares numerically and is positive. "1a" against "1" falls back
			// to text order. An all-digit segment too long for a long throws
			// NumberFormatException.
			int c = p.matches("\\d+") && q.matches("\\d+")
					? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
