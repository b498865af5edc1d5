/*
 * Stand-in for the Brarovik ad SDK's network set-up (the ad network is not served; an ad service
 * is not rebuilt): the app id that one ad network (its markName) is started with.
 */
package com.brarovik.adsdk.configsdk.entity;

public class ADIntent implements IADMobGenConfiguration {
    private String appId;
    private String sdkName;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }
}
