package com.brarovik.adsdk.mine.http;

/**
 * The game box's server addresses (the setting brarovik.server points them elsewhere) and the
 * version of the game box that requests carry.
 */
public class Constant {
    public static String VersionCode = "10";
    public static String HOST = System.getProperty("brarovik.server", "http://sdk.brarovik.example");
    public static String GETGAMEDESKINFO = HOST + "/adsdk/deskInfo";
    public static String SHOWOPENVIEW = HOST + "/adsdk/showOpenView";
}
