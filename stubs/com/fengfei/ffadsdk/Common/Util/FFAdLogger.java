/*
 * Stand-in for the FengFei ad SDK's log (the FengFei SDK is not served): info messages are written
 * only after openDebugLog, errors always.
 */
package com.fengfei.ffadsdk.Common.Util;

import android.util.Log;

public class FFAdLogger {
    private static boolean debug;

    public static void openDebugLog() {
        debug = true;
    }

    public static void i(String message) {
        if (debug) {
            Log.i("FFAdSdk", message);
        }
    }

    public static void e(String message) {
        Log.e("FFAdSdk", message);
    }
}
