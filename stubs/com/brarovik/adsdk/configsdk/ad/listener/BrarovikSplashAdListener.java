/*
 * Stand-in for the Brarovik ad SDK's splash listener (the ad network is not served;
 * an ad service is not rebuilt). Callbacks arrive on the main thread.
 */
package com.brarovik.adsdk.configsdk.ad.listener;

public interface BrarovikSplashAdListener {
    void onADExposure();

    void onADFailed(String error);

    void onADReceiv();

    void onADClick();

    void onAdClose();
}
