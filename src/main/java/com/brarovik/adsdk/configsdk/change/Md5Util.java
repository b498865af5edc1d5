package com.brarovik.adsdk.configsdk.change;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * The MD5 of the text's UTF-8 bytes in lower-case hex; empty when it cannot be made.
     */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
