/*
 * Stand-in for the Brarovik ad SDK's loaded native express ad (the ad network is not served; an ad
 * service is not rebuilt): its view, a placeholder with the word 广告 and a 关闭 button; render()
 * reports the render and the exposure on the main thread, a tap the click, 关闭 the close.
 */
package com.brarovik.adsdk.configsdk.entity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikNativeExpressAdListener;

public class NativeExpressADDatas {
    private final LinearLayout view;
    private final BrarovikNativeExpressAdListener listener;

    public NativeExpressADDatas(AdPlaceholder ad, BrarovikNativeExpressAdListener listener) {
        this.listener = listener;
        view = new LinearLayout(ad.getContext());
        view.setBackgroundColor(0xFF7B1FA2);
        view.setGravity(Gravity.CENTER_VERTICAL);
        if (ad.getLayoutParams() != null) {
            view.setLayoutParams(ad.getLayoutParams());
        }
        view.addView(ad, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(ad.getContext());
        close.setText("关闭");
        close.setTextSize(14);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        view.addView(close);
        view.setOnClickListener(v -> listener.onClicked(v));
        close.setOnClickListener(v -> {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            listener.onAdClose(view);
        });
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
