/*
 * Stores string key/value pairs in a private SharedPreferences file through a lazily created
 * singleton. The file is looked up again on every call from the context held by BrarovikMobSDK.
 * Its name comes from the package name and versionName, so values saved under one app version are
 * not visible after the version changes. Each operation swallows any exception: reads return null,
 * and failed writes are lost silently.
 */
package com.brarovik.adsdk.configsdk.controller.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brarovik.adsdk.configsdk.change.Md5Util;
import com.brarovik.adsdk.configsdk.change.PackInfoTool;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil();
                }
            }
        }
        return instance;
    }

    public void commitValue(String key, String value) {
        try {
            // commit writes synchronously on the calling thread.
            getSharedPreferences().edit().putString(key, value).commit();
        } catch (Exception ignored) {
        }
    }

    public String getValue(String key) {
        try {
            // Returns null when the key is absent or when getting the preferences fails.
            return getSharedPreferences().getString(key, null);
        } catch (Exception ignored) {
        }
        return null;
    }

    public void removeValue(String key) {
        try {
            getSharedPreferences().edit().remove(key).commit();
        } catch (Exception ignored) {
        }
    }

    private SharedPreferences getSharedPreferences() {
        return BrarovikMobSDK.instance().getAdMobSdkContext().getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * For example, package "a.b" with version "1.0" gives the name md5("a.b_1.0"). If md5 returns
     * empty, the plain "a.b_1.0" is used.
     */
    private String getSharedPreferencesName() {
        String packageName = PackInfoTool.getPackName(BrarovikMobSDK.instance().getAdMobSdkContext());
        String versionName = PackInfoTool.getVersionName(BrarovikMobSDK.instance().getAdMobSdkContext());
        String key = Md5Util.md5(packageName + "_" + versionName);
        if (TextUtils.isEmpty(key)) {
            key = packageName + "_" + versionName;
        }
        return key;
    }
}
