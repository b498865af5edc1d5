/*
 * Stand-in for the Brarovik ad SDK's rewarded video (the ad network is not served; an ad service
 * is not rebuilt): loadAd() reports the download on the main thread (a failure for an empty
 * placement); showAd() shows a placeholder with the word 广告 full screen and reports the show,
 * after PLAY_MS the completion and the reward, and when the user closes it, the close. Closed
 * before PLAY_MS, the video was not completed and earns no reward.
 */
package com.brarovik.adsdk.configsdk.ad.video;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoAdListener;
import com.brarovik.adsdk.configsdk.entity.AdVideoSlot;

public class BrarovikVideoView {
    /** How long a stand-in video plays. */
    public static final long PLAY_MS = 15000;
    private final Activity activity;
    private final AdVideoSlot slot;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BrarovikVideoAdListener listener;
    private Dialog dialog;

    public BrarovikVideoView(Activity activity, AdVideoSlot slot) {
        this.activity = activity;
        this.slot = slot;
    }

    public void setListener(BrarovikVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onAdFailed("no placement");
            } else {
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public void showAd() {
        Runnable completed = () -> {
            listener.playCompletion();
            listener.onRewardVerify(true, slot);
        };
        AdPlaceholder ad = new AdPlaceholder(activity);
        ad.setOnClickListener(v -> listener.onAdClick());
        dialog = ad.showFullScreen(activity, () -> {
            main.removeCallbacks(completed);
            listener.onAdClose();
        });
        listener.onAdShow();
        main.postDelayed(completed, PLAY_MS);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
