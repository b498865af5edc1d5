/*
 * Stand-in for the Brarovik ad SDK's splash ad (the ad network is not served; an ad service is not
 * rebuilt): a placeholder with the word 广告 that the caller adds to its container; loadAd()
 * reports it received and exposed on the main thread (failed for an empty placement) and closes it
 * after SHOW_MS; a tap reports a click.
 */
package com.brarovik.adsdk.configsdk.ad.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikSplashAdListener;

public class BrarovikSplashView extends AdPlaceholder {
    /** How long the splash ad stays before it closes itself. */
    public static final long SHOW_MS = 5000;
    private final String plcId;
    private BrarovikSplashAdListener listener;

    public BrarovikSplashView(Activity activity, String plcId, ViewGroup container) {
        super(activity);
        this.plcId = plcId;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> listener.onADClick());
    }

    public void setListener(BrarovikSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(plcId)) {
                listener.onADFailed("no placement");
                return;
            }
            listener.onADReceiv();
            listener.onADExposure();
            main.postDelayed(() -> {
                destroy();
                listener.onAdClose();
            }, SHOW_MS);
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
