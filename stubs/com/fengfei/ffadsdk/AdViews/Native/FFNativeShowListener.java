/*
 * Stand-in for the FengFei ad SDK's native show listener (the FengFei SDK is not served).
 * Callbacks arrive on the main thread.
 */
package com.fengfei.ffadsdk.AdViews.Native;

public interface FFNativeShowListener {
    void onNativeAdShowFail(String error);

    void onNativeAdClicked();

    void onNativeAdExposured();
}
