package com.brarovik.adsdk.configsdk.entity;

/**
 * The answer to an app login: the player and the game that the app opens for that player (game_id
 * "0": none, the game box opens).
 */
public class LoginVo {
    private String player_id, game_id, game_link, splash_logo, screen_type, is_white;

    public String getPlayer_id() {
        return player_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_link() {
        return game_link;
    }

    public String getSplash_logo() {
        return splash_logo;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public String getIs_white() {
        return is_white;
    }
}
