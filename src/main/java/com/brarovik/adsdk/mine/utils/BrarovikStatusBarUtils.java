/*
 * Reads the status bar height from the platform's dimension resource, and makes the status bar
 * transparent with the page drawn beneath it. transparentStatusBar2 makes the same call under
 * another name.
 */
package com.brarovik.adsdk.mine.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class BrarovikStatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform resource is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lays the page out below a transparent status bar, with dark status-bar text when dark is set.
     */
    public static void setTransparentWindow(Activity activity, boolean dark) {
        // Below Lollipop nothing changes, since setStatusBarColor is not available there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content extend under the status bar. LAYOUT_STABLE keeps the
            // insets steady when the bars show or hide.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The light-status-bar flag exists only from Marshmallow, so on Lollipop dark is
            // ignored.
            if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public static void transparentStatusBar2(Activity activity, boolean dark) {
        setTransparentWindow(activity, dark);
    }
}
