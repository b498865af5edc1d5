package com.brarovik.adsdk.model;

/**
 * A game of the game centre's lists that SDKUtil keeps.
 */
public class GameCenterVo {
}
