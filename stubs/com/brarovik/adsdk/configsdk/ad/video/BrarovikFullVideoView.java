/*
 * Stand-in for the Brarovik ad SDK's full-screen video (the ad network is not served; an ad
 * service is not rebuilt): loadAd() reports the video cached on the main thread (an error for an
 * empty placement); showAd() shows a placeholder with the word 广告 full screen and reports the
 * show, after BrarovikVideoView.PLAY_MS the completion, and when the user closes it, the close (a
 * skip first when it closes earlier).
 */
package com.brarovik.adsdk.configsdk.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoFullAdListener;

public class BrarovikFullVideoView {
    private final String plcId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BrarovikVideoFullAdListener listener;
    private boolean completed;

    public BrarovikFullVideoView(Activity activity, String plcId, int orientation) {
        this.plcId = plcId;
    }

    public void setListener(BrarovikVideoFullAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(plcId)) {
                listener.onError("no placement");
            } else {
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void showAd(Activity activity) {
        Runnable complete = () -> {
            completed = true;
            listener.onVideoComplete();
        };
        AdPlaceholder ad = new AdPlaceholder(activity);
        ad.setOnClickListener(v -> listener.onAdVideoBarClick());
        ad.showFullScreen(activity, () -> {
            main.removeCallbacks(complete);
            if (!completed) {
                listener.onSkippedVideo();
            }
            listener.onAdClose();
        });
        listener.onAdShow();
        main.postDelayed(complete, BrarovikVideoView.PLAY_MS);
    }
}
