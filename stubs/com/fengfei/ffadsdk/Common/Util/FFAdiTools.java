/*
 * Stand-in for the FengFei ad SDK's tools (the FengFei SDK is not served): whether this process is
 * the app's main process, the one named after its package.
 */
package com.fengfei.ffadsdk.Common.Util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class FFAdiTools {

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return false;
    }
}
