/*
 * Stand-in for the FengFei ad SDK's native express ads (the FengFei SDK is not served; an ad
 * service is not rebuilt): requestAd hands the listener one placeholder ad on the main thread (an
 * error for an empty app or placement id).
 */
package com.fengfei.ffadsdk.AdViews.NativeExpress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fengfei.ffadsdk.AdViews.Layout.FFNativeExpress;

import java.util.Collections;

public class FFNativeExpressManager {

    public FFNativeExpressManager(Context context) {
    }

    public void requestAd(final Context context, String appId, String posId, final FFNativeExpressListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onADFaliedLoaded("no ad");
            } else {
                listener.onADLoaded(Collections.singletonList(new FFNativeExpress(context, listener)));
            }
        });
    }
}
