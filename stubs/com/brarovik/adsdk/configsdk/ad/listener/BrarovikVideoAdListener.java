/*
 * Stand-in for the Brarovik ad SDK's rewarded-video listener (the ad network is not served;
 * an ad service is not rebuilt). Callbacks arrive on the main thread.
 */
package com.brarovik.adsdk.configsdk.ad.listener;

import com.brarovik.adsdk.configsdk.entity.AdVideoSlot;

public interface BrarovikVideoAdListener {
    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void playCompletion();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String error);

    void onRewardVerify(boolean verify, AdVideoSlot slot);
}
