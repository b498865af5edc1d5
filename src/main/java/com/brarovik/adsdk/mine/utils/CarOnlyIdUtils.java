/*
 * Returns the system ANDROID_ID. When that is empty, it returns a random 32-character hex id
 * stored in the brarovik_device preferences, so later calls give the same value.
 */
package com.brarovik.adsdk.mine.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class CarOnlyIdUtils {

    /**
     * The device's id: Android's id, or else one made once and kept.
     */
    public static String getOnlyID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("brarovik_device", Context.MODE_PRIVATE);
        id = sp.getString("id", null);
        // The id is generated only once. apply writes it asynchronously, but the in-memory
        // preferences already hold it for the next call.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).apply();
        }
        return id;
    }
}
