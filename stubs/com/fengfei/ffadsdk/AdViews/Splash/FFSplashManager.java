/*
 * Stand-in for the FengFei ad SDK's splash ad (the FengFei SDK is not served; an ad service is not
 * rebuilt): requestAd puts a placeholder with the word 广告 into the container and reports its
 * display on the main thread (a failure for an empty app or placement id); a tap reports a click,
 * and after SHOW_MS it closes itself, while the app is not paused or stopped.
 */
package com.fengfei.ffadsdk.AdViews.Splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fengfei.ffadsdk.AdViews.Layout.FFNativeExpress;

public class FFSplashManager {
    /** How long the splash ad stays before it closes itself. */
    public static final long SHOW_MS = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable close;
    private int timeout;

    public FFSplashManager(Context context) {
    }

    /** The seconds that a real request may take; the stand-in answers at once. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void requestAd(Activity activity, String appId, String posId, final ViewGroup container,
                          final FFSplashAdListener listener, boolean fullScreen) {
        main.post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onAdFailed("no ad");
                return;
            }
            final FFNativeExpress ad = new FFNativeExpress(activity, null);
            ad.setOnClickListener(v -> listener.onAdClick());
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdDisplay();
            close = new Runnable() {
                @Override
                public void run() {
                    close = null;
                    container.removeView(ad);
                    listener.onAdClose();
                }
            };
            main.postDelayed(close, SHOW_MS);
        });
    }

    public void onResume() {
        if (close != null) {
            main.removeCallbacks(close);
            main.postDelayed(close, SHOW_MS);
        }
    }

    public void onPause() {
        if (close != null) {
            main.removeCallbacks(close);
        }
    }

    public void onStop() {
        onPause();
    }
}
