/*
 * Stand-in for the FengFei ad SDK's native ad (the FengFei SDK is not served): its template type
 * (0: it brings its own view) and that view.
 */
package com.fengfei.ffadsdk.AdViews.Native;

import android.view.View;

public class FFNativeInfo {
    private final int adType;
    private final View childView;

    public FFNativeInfo(int adType, View childView) {
        this.adType = adType;
        this.childView = childView;
    }

    public int getAdType() {
        return adType;
    }

    public View getChildView() {
        return childView;
    }
}
