/*
 * Stand-in for the FengFei ad SDK's native load listener (the FengFei SDK is not served).
 * Callbacks arrive on the main thread.
 */
package com.fengfei.ffadsdk.AdViews.Native;

import java.util.ArrayList;

public interface FFNativeLoadListener {
    void onNativeAdReceived(ArrayList<FFNativeInfo> ads);

    void onNativeAdReceiveFailed(String error);

    void onDownloadStatusChange(int status);
}
