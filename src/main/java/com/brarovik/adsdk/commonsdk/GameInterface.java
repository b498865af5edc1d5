package com.brarovik.adsdk.commonsdk;

/**
 * The app's game callback that SDKUtil keeps.
 */
public interface GameInterface {
}
