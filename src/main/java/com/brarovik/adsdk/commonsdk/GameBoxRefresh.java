package com.brarovik.adsdk.commonsdk;

/**
 * Refreshes the open game box's data.
 */
public interface GameBoxRefresh {
    void startRefresh();
}
