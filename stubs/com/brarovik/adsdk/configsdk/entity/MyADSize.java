/*
 * Stand-in for the Brarovik ad SDK's ad size (the ad network is not served; an ad service is not
 * rebuilt): width and height in dp, or a ViewGroup.LayoutParams constant.
 */
package com.brarovik.adsdk.configsdk.entity;

public class MyADSize {
    public final int width;
    public final int height;

    public MyADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
