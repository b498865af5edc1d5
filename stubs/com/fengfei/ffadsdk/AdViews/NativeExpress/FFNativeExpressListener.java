/*
 * Stand-in for the FengFei ad SDK's native express listener (the FengFei SDK is not served).
 * Callbacks arrive on the main thread.
 */
package com.fengfei.ffadsdk.AdViews.NativeExpress;

import com.fengfei.ffadsdk.AdViews.Layout.FFNativeExpress;

import java.util.List;

public interface FFNativeExpressListener {
    void onRenderSuccess(FFNativeExpress ad);

    void onRenderFail(FFNativeExpress ad);

    void onADLoaded(List<FFNativeExpress> ads);

    void onADFaliedLoaded(String error);

    void onADExposure(FFNativeExpress ad);

    void onADClicked(FFNativeExpress ad);

    void onADClosed(FFNativeExpress ad);

    void onADLeftApplication(FFNativeExpress ad);

    void onADOpenOverlay(FFNativeExpress ad);

    void onADCloseOverlay(FFNativeExpress ad);
}
