/*
 * Stand-in for the Brarovik ad SDK's banner (the ad network is not served; an ad service is not
 * rebuilt): a placeholder with the word 广告; loadAd() reports it received and exposed on the main
 * thread (failed for an empty placement), a tap reports a click.
 */
package com.brarovik.adsdk.configsdk.ad.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikBannerAdListener;

public class BrarovikBannerView extends AdPlaceholder {
    private final String plcId;
    private BrarovikBannerAdListener listener;

    public BrarovikBannerView(Activity activity, String plcId) {
        super(activity);
        this.plcId = plcId;
        setOnClickListener(v -> listener.onADClick());
    }

    public void setListener(BrarovikBannerAdListener listener) {
        this.listener = listener;
    }

    /** Width and height in dp. */
    public void setADSize(int width, int height) {
        setLayoutParams(new ViewGroup.LayoutParams(dp(width), dp(height)));
    }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(plcId)) {
                listener.onADFailed("no placement");
            } else {
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
