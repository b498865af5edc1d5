/*
 * Reports screen size in pixels. Width and height come from the resource display metrics, which
 * can leave out the navigation bar; the real height comes from the default display.
 */
package com.brarovik.adsdk.mine.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height of the whole display, system bars included.
     */
    public static int getRealScreenHeight(Context context) {
        // getRealMetrics fills the passed object, so a fresh one is made on each call.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
