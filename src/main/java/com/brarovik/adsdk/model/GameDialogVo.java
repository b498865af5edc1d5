package com.brarovik.adsdk.model;

/**
 * A game that the exit dialog of the game box recommends: its name and its route in the box.
 */
public class GameDialogVo {
    private String name, url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
