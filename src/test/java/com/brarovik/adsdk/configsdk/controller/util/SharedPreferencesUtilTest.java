/*
 * Checks that SharedPreferencesUtil keeps a separate set of values per app version name, so
 * changing versionName in the shadow package info switches which stored value getValue sees.
 */
package com.brarovik.adsdk.configsdk.controller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brarovik.adsdk.GameBoxTestBase;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SharedPreferencesUtilTest extends GameBoxTestBase {

    @Test
    public void keepsValuesPerAppVersion() {
        Application app = RuntimeEnvironment.getApplication();
        // initSdk runs first so that getInstance returns a usable store; nothing here waits on the
        // server.
        BrarovikMobSDK.instance().initSdk(app, APP_ID);
        SharedPreferencesUtil values = SharedPreferencesUtil.getInstance();
        values.commitValue("k", "v1");
        assertEquals("v1", values.getValue("k"));
        // The version is read at each access: after switching to 2.0.0, the key written under
        // 1.0.0 reads as null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.0";
        assertNull(values.getValue("k"));
        values.commitValue("k", "v2");
        // Back on 1.0.0 the first value reappears, so the 2.0.0 write did not overwrite it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        assertEquals("v1", values.getValue("k"));
        // removeValue clears the key for the current version.
        values.removeValue("k");
        assertNull(values.getValue("k"));
    }
}
