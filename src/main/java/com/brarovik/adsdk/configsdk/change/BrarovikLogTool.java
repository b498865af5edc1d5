package com.brarovik.adsdk.configsdk.change;

import android.util.Log;

/**
 * The SDK's log: messages are written only while isNeedShow is on (the app's ad debug switch).
 */
public class BrarovikLogTool {
    public static boolean isNeedShow = false;

    public static void show(String message) {
        if (isNeedShow) {
            Log.e("BrarovikMobSDK", message);
        }
    }
}
