package com.brarovik.adsdk.mine.utils;

import android.content.Context;
import android.webkit.WebSettings;

public class DeviceUtils {

    /**
     * The WebView's user agent, or the system's HTTP agent where there is no WebView.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }
}
