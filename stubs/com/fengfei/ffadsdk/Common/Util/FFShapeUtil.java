/*
 * Stand-in for the FengFei ad SDK's shape tools (the FengFei SDK is not served): a colour from its
 * "#RRGGBB" text.
 */
package com.fengfei.ffadsdk.Common.Util;

import android.graphics.Color;

public class FFShapeUtil {

    public static int getColor(String color) {
        return Color.parseColor(color);
    }
}
