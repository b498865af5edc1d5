package com.brarovik.adsdk.configsdk.change;

import android.content.Context;

public class PackInfoTool {

    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's versionName; empty when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
