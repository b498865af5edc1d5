/*
 * Callbacks for a flow ad, passing the ad's View for load, render, exposure, click and close, or
 * an error message on load failure.
 */
package com.beltezo.media.medialib.listener;

import android.view.View;

public interface PandaFlowListener {

    void onAdLoaded(View adView);

    void onAdRenderSuccess(View adView);

    void onAdClose(View adView);

    void onAdClick(View adView);

    void onAdFailedLoaded(String error);

    void onAdExposure(View adView);
}
