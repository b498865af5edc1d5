/*
 * Stand-in for the Brarovik ad SDK's entry point (the ad network is not served; an ad service is
 * not rebuilt): initSdk keeps the app's context and app id and hands on to the game box's set-up,
 * SDKUtil.init, which installs gameBox; it also keeps the scenes switch (1 = the game box is open).
 */
package com.brarovik.adsdk.configsdk.common;

import android.content.Context;

import com.brarovik.adsdk.commonsdk.BrarovikInterface;

public class BrarovikMobSDK {
    private static BrarovikMobSDK sdk;
    private Context context;
    private String appId;
    private int scenesSwitch = 1;
    public BrarovikInterface.startGameBox gameBox;

    public static synchronized BrarovikMobSDK instance() {
        if (sdk == null) {
            sdk = new BrarovikMobSDK();
        }
        return sdk;
    }

    public void initSdk(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void reInitSdk() {
        if (context != null) {
            initSdk(context, appId);
        }
    }

    public Context getAdMobSdkContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public int getScenesSwitch() {
        return scenesSwitch;
    }

    public void setScenesSwitch(int scenesSwitch) {
        this.scenesSwitch = scenesSwitch;
    }
}
