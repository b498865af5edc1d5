/*
 * Stand-in for the Brarovik ad SDK's network adapter interface (the ad networks are not served; an
 * ad service is not rebuilt): an adapter starts its network with the app id of an ADIntent.
 */
package com.brarovik.adsdk.configsdk.common;

import com.brarovik.adsdk.configsdk.entity.ADIntent;

public interface ISdkInit {
    void init(ADIntent intent);
}
