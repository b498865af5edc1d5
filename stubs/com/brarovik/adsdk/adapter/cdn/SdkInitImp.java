/*
 * Stand-in for the Brarovik ad SDK's adapter of its own network, "cdn" (the ad network is not
 * served; an ad service is not rebuilt): the network has nothing to start here, so init only
 * notes the app id it was given.
 */
package com.brarovik.adsdk.adapter.cdn;

import com.brarovik.adsdk.configsdk.change.BrarovikLogTool;
import com.brarovik.adsdk.configsdk.common.ISdkInit;
import com.brarovik.adsdk.configsdk.entity.ADIntent;

public class SdkInitImp implements ISdkInit {
    @Override
    public void init(ADIntent intent) {
        BrarovikLogTool.show("cdn network started");
    }
}
