/*
 * Stand-in for the Brarovik ad SDK's network configuration type (the ad network is not served; an
 * ad service is not rebuilt). ADIntent is one.
 */
package com.brarovik.adsdk.configsdk.entity;

public interface IADMobGenConfiguration {
}
