package com.brarovik.adsdk.commonsdk;

/**
 * The app's game-start callback that SDKUtil keeps.
 */
public interface GameStartInterface {
}
