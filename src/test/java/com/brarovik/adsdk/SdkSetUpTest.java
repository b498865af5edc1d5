package com.brarovik.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.brarovik.adsdk.configsdk.controller.util.SharedPreferencesUtil;

import org.junit.Test;

import stubserver.StubServer.Request;

public class SdkSetUpTest extends GameBoxTestBase {

    @Test
    public void initSdkAppliesTheConfigurationAndUploadsTheDevice() throws Exception {
        startSdk();
        SDKUtil sdk = SDKUtil.getInstance();
        assertEquals("p-reward", sdk.getAdPlaceGame().get("6"));
        assertEquals("p-reward-land", sdk.getAdPlaceGame().get("62"));
        assertNotNull(sdk.getAdPlace("p-reward"));
        assertNotNull(sdk.getConfigIntent("cdn"));
        assertNull(sdk.getConfigIntent("otherNet"));
        assertEquals(1, BrarovikMobSDK.instance().getScenesSwitch());
        assertTrue(SharedPreferencesUtil.getInstance().getValue("configdata").contains("p-reward"));
        assertTrue(sdk.getGameBoxUrl().endsWith("/h5/box"));
        for (String sent : new String[] {"/adsdk/showBetter", "/adsdk/js", "/adsdk/login"}) {
            assertEquals(sent, 1, server.requests(sent).size());
        }
        await(() -> server.requests("/adsdk/appInfo").size() == 1);
        Request info = server.requests("/adsdk/appInfo").get(0);
        assertEquals("吉林市", info.param("city"));
        assertEquals("dev-1001", info.param("developer_id"));
        assertEquals(APP_ID, info.param("app_id"));
        assertTrue(info.param("userAgent").length() > 0);
    }
}
