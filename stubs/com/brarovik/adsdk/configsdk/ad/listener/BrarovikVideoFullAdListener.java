/*
 * Stand-in for the Brarovik ad SDK's full-screen video listener (the ad network is not served;
 * an ad service is not rebuilt). Callbacks arrive on the main thread.
 */
package com.brarovik.adsdk.configsdk.ad.listener;

public interface BrarovikVideoFullAdListener {
    void onAdShow();

    void onAdClose();

    void onVideoComplete();

    void onAdVideoBarClick();

    void onSkippedVideo();

    void onFullScreenVideoCached();

    void onError(String error);
}
