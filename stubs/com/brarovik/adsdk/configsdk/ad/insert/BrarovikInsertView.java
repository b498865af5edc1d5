/*
 * Stand-in for the Brarovik ad SDK's interstitial (the ad network is not served; an ad service is
 * not rebuilt): loadAd() reports it received on the main thread (failed for an empty placement)
 * and shows a placeholder with the word 广告 full screen; a tap reports a click, closing it the
 * close.
 */
package com.brarovik.adsdk.configsdk.ad.insert;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikInsertitailAdListener;

public class BrarovikInsertView {
    private final Activity activity;
    private final String plcId;
    private BrarovikInsertitailAdListener listener;

    public BrarovikInsertView(Activity activity, String plcId) {
        this.activity = activity;
        this.plcId = plcId;
    }

    public void setListener(BrarovikInsertitailAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(plcId)) {
                listener.onADFailed("no placement");
                return;
            }
            listener.onADReceiv();
            AdPlaceholder ad = new AdPlaceholder(activity);
            ad.setOnClickListener(v -> listener.onADClick());
            ad.showFullScreen(activity, () -> listener.onAdClose());
            listener.onADOpen();
            listener.onADExposure();
        });
    }
}
