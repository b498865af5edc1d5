/*
 * Stand-in for the Brarovik ad SDK's loaded native express ad (the ad network is not served; an ad
 * service is not rebuilt): its view, a placeholder with the word 广告; render() reports the render
 * and the exposure, a tap the click, on the main thread.
 */
package com.brarovik.adsdk.configsdk.entity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikNativeExpressAdListener;

public class NativeExpressADDatas {
    private final AdPlaceholder view;
    private final BrarovikNativeExpressAdListener listener;

    public NativeExpressADDatas(AdPlaceholder view, BrarovikNativeExpressAdListener listener) {
        this.view = view;
        this.listener = listener;
        view.setOnClickListener(v -> listener.onClicked(v));
    }

    public View getADView() {
        return view;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRenderSuccess(view);
            listener.onExposured(view);
        });
    }
}
