/*
 * Stand-in for the FengFei ad SDK's set-up (the FengFei SDK is not served; an ad service is not
 * rebuilt): init keeps the app's context and app id.
 */
package com.fengfei.ffadsdk;

import android.content.Context;

public class FFAdInitConfig {
    public static Context context;
    public static String appId;

    public static void init(Context context, String appId) {
        FFAdInitConfig.context = context.getApplicationContext();
        FFAdInitConfig.appId = appId;
    }
}
