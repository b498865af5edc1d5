/*
 * Stand-in for the Brarovik ad SDK's adapter loader (the ad networks are not served; an ad service
 * is not rebuilt): the adapter of the network named markName is the class
 * com.brarovik.adsdk.adapter.<markName>.SdkInitImp, found on the class path when that network is
 * compiled into the app, else null.
 */
package com.brarovik.adsdk.configsdk.change;

public class ControllerImpTool {

    public static String getSdkInitImp(String markName) {
        return "com.brarovik.adsdk.adapter." + markName + ".SdkInitImp";
    }

    public static Object getClassInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getClassInstanceInit(String markName) {
        return getClassInstance(getSdkInitImp(markName));
    }
}
