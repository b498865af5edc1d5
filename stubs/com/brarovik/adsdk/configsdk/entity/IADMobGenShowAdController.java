/*
 * Stand-in for the Brarovik ad SDK's ad-show controller type (the ad network is not served; an ad
 * service is not rebuilt).
 */
package com.brarovik.adsdk.configsdk.entity;

public interface IADMobGenShowAdController {
}
