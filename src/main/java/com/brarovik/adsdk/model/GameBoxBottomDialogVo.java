package com.brarovik.adsdk.model;

/**
 * An item of the page menu: its mark ("1" refresh, "2" share, "3" add to desktop, others a sub
 * page), its name and its route.
 */
public class GameBoxBottomDialogVo {
    private String mark, name, url;

    public String getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
