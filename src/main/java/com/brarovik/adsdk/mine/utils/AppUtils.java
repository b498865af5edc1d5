/*
 * Gives the application's label, loaded through the package manager, as a string.
 */
package com.brarovik.adsdk.mine.utils;

import android.content.Context;

public class AppUtils {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
