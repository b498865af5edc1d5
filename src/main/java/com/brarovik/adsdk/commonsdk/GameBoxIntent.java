package com.brarovik.adsdk.commonsdk;

/**
 * Opens a route of the game box (a path below its URL) in the open box.
 */
public interface GameBoxIntent {
    void startIntent(String url);
}
