/*
 * Stand-in for the Brarovik ad SDK's native express listener (the ad network is not served;
 * an ad service is not rebuilt). Callbacks arrive on the main thread.
 */
package com.brarovik.adsdk.configsdk.ad.listener;

import android.view.View;

import com.brarovik.adsdk.configsdk.entity.NativeExpressADDatas;

import java.util.List;

public interface BrarovikNativeExpressAdListener {
    void onADLoaded(List<NativeExpressADDatas> list);

    void onClicked(View view);

    void onExposured(View view);

    void onRenderSuccess(View view);

    void onADError(String error);

    void onAdClose(View view);
}
