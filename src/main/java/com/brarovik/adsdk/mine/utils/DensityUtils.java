/*
 * Converts between pixels and dp with the display density. dp2px rounds to nearest, e.g. 3dp at
 * density 1.5 gives 4.5+0.5, so 5.
 */
package com.brarovik.adsdk.mine.utils;

import android.content.Context;

public class DensityUtils {

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
