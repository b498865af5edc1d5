package com.brarovik.adsdk.mine.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * Whether the activity is the one the user sees: running and holding the window focus.
     */
    public static boolean isForeground(Activity activity) {
        return activity != null && !activity.isFinishing() && activity.hasWindowFocus();
    }
}
