/*
 * Stand-in for the FengFei ad SDK's splash listener (the FengFei SDK is not served). Callbacks
 * arrive on the main thread.
 */
package com.fengfei.ffadsdk.AdViews.Splash;

public interface FFSplashAdListener {
    void onAdDisplay();

    void onAdClose();

    void onAdClick();

    void onAdFailed(String code);
}
