/*
 * Stores values in the brarovik_tj preferences: Booleans as booleans, everything else as its
 * String.valueOf text. Numbers therefore come back only through getString.
 */
package com.brarovik.adsdk.mine.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game box's own settings (first entries of the day, the desktop shortcut).
 */
public class SPUtilsTJ {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("brarovik_tj", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        if (value instanceof Boolean) {
            sp(context).edit().putBoolean(key, (Boolean) value).apply();
        } else {
            // A null value is stored as the text "null", not removed.
            sp(context).edit().putString(key, String.valueOf(value)).apply();
        }
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was stored as a string throws ClassCastException here.
        return sp(context).getBoolean(key, defValue);
    }
}
