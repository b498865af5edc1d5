/*
 * Stand-in for the FengFei ad SDK's express item templates (the FengFei SDK is not served; an ad
 * service is not rebuilt): an ad item is a placeholder with the word 广告.
 */
package com.fengfei.ffadsdk.AdViews.Layout;

import android.content.Context;
import android.view.View;

import com.fengfei.ffadsdk.AdViews.Native.FFNativeInfo;

public class FFExpressItemProvider {

    public static View getAdItemView(Context context, FFNativeInfo info) {
        return new FFNativeExpress(context, null);
    }
}
