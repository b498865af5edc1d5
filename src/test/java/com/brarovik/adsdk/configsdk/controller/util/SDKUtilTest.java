/*
 * Checks what BrarovikMobSDK.initSdk leaves in SDKUtil once the server answers, and that a cached
 * configuration is replayed when the host cannot be reached. It also checks how
 * gameBox.startIntent picks the activity to open and logs users in. Tests edit the server's
 * "gamebox" data before startSdk, so the SDK reads the changed configuration. newProcess clears
 * the SDK singletons to imitate a restart.
 */
package com.brarovik.adsdk.configsdk.controller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brarovik.adsdk.GameBoxTestBase;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.games.common.BrarovikCameActivity;
import com.brarovik.adsdk.games.common.BrarovikGameBoxActivity;
import com.brarovik.adsdk.mine.http.Constant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer.Request;

public class SDKUtilTest extends GameBoxTestBase {

    @Test
    public void initSdkAppliesTheConfigurationAndUploadsTheDevice() throws Exception {
        JsonArray networks = server.data("gamebox").getAsJsonObject().getAsJsonObject("apps").getAsJsonObject(APP_ID).getAsJsonArray("initializeApps");
        networks.add(networks.remove(0)); // the network that is not compiled in comes first
        startSdk();
        SDKUtil sdk = SDKUtil.getInstance();
        // The game keys "6" and "62" map to placement names, and getAdPlace then finds a placement
        // by such a name.
        assertEquals("p-reward", sdk.getAdPlaceGame().get("6"));
        assertEquals("p-reward-land", sdk.getAdPlaceGame().get("62"));
        assertNotNull(sdk.getAdPlace("p-reward"));
        assertNotNull(sdk.getConfigIntent("cdn"));
        // Only networks present in the server configuration get a config intent, so "otherNet"
        // yields null.
        assertNull(sdk.getConfigIntent("otherNet"));
        assertEquals(1, BrarovikMobSDK.instance().getScenesSwitch());
        assertEquals(3, sdk.getDialogGameLists().size());
        // Each of these endpoints is called exactly once during a single init.
        for (String sent : new String[] {"/adsdk/showBetter", "/adsdk/js", "/adsdk/login"}) {
            assertEquals(sent, 1, server.requests(sent).size());
        }
        // The device upload runs later than the configuration, so the test waits both for the
        // request and for "appSpIgnore" to be stored as "2".
        await(() -> server.requests("/adsdk/appInfo").size() == 1 && "2".equals(SharedPreferencesUtil.getInstance().getValue("appSpIgnore")));
        Request info = server.requests("/adsdk/appInfo").get(0);
        // The upload's parameters carry the city, developer id, app id and a non-empty user agent.
        assertEquals("吉林市", info.param("city"));
        assertEquals("dev-1001", info.param("developer_id"));
        assertEquals(APP_ID, info.param("app_id"));
        assertTrue(info.param("userAgent").length() > 0);
    }

    @Test
    public void replaysTheCachedConfigurationWhenTheServerCannotBeReached() throws Exception {
        // The first successful start leaves a cached configuration behind, which the replay below
        // depends on.
        startSdk();
        // newProcess drops the SDK singletons, so the following init starts as a new process with
        // only stored data.
        newProcess();
        String host = Constant.HOST;
        // Constant.HOST is static and shared by all tests, so it is restored in finally; port 1
        // makes every request fail.
        Constant.HOST = "http://127.0.0.1:1";
        try {
            BrarovikMobSDK.instance().initSdk(org.robolectric.RuntimeEnvironment.getApplication(), APP_ID);
            // The placement mapping comes back from the cache, while isGetConfig stays false
            // because no server answer arrived.
            await(() -> "p-reward".equals(SDKUtil.getInstance().getAdPlaceGame().get("6")));
            assertFalse(SDKUtil.getInstance().isGetConfig());
        } finally {
            Constant.HOST = host;
        }
    }

    @Test
    public void gameBoxOpensTheBoxOrTheFeaturedGameAndLogsANewUserIn() throws Exception {
        startSdk();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The first call for a user opens BrarovikGameBoxActivity and sends a login; oldUserId is
        // set once that login answers.
        BrarovikMobSDK.instance().gameBox.startIntent(app, "u-1");
        assertEquals(BrarovikGameBoxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        await(() -> "u-1".equals(SDKUtil.getInstance().oldUserId));
        // Index 1 is this user's login; index 0 was sent by startSdk.
        assertEquals("u-1", server.requests("/adsdk/login").get(1).param("user_id"));
        BrarovikMobSDK.instance().gameBox.startIntent(app, "u-1");
        // A second start for the same user sends no further login.
        assertEquals(2, server.requests("/adsdk/login").size());

        JsonObject featured = server.data("gamebox").getAsJsonObject().getAsJsonObject("apps").getAsJsonObject(APP_ID).getAsJsonObject("featured");
        // After this change, a start for a user whose login has completed opens
        // BrarovikCameActivity for game 102 instead of the box.
        featured.addProperty("game_id", "102");
        featured.addProperty("is_white", "1");
        BrarovikMobSDK.instance().gameBox.startIntent(app, "u-2");
        await(() -> "u-2".equals(SDKUtil.getInstance().oldUserId));
        // The first start for "u-2" also started an activity while logging in; clearing it means
        // only the second start is read.
        shadowOf(app).clearNextStartedActivities();
        BrarovikMobSDK.instance().gameBox.startIntent(app, "u-2");
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(BrarovikCameActivity.class.getName(), game.getComponent().getClassName());
        // The game URL is the server's game path for 102 followed by the player id, which begins
        // with "p". The other extras come from the featured entry and the login data.
        assertTrue(game.getStringExtra("loadUrl").startsWith(server.url() + "/h5/game/102?player_id=p"));
        assertEquals("102", game.getStringExtra("gameId"));
        assertEquals(SDKUtil.getInstance().getLoginVo().getPlayer_id(), game.getStringExtra("player"));
        assertEquals(server.url() + "/h5/img/logo.png", game.getStringExtra("splashLogo"));
        assertEquals("1", game.getStringExtra("screenOrientation"));
        assertEquals("1", game.getStringExtra("is_white"));
    }
}
