/*
 * Tests ADUtils' rewarded-video path as a game page drives it. A startRewardVideo bridge call or
 * initAd shows a video dialog. Dismissing it makes ADUtils load a javascript: callback, which is
 * success only after the video has played for PLAY_MS and failure otherwise. The private
 * brarovikVideoView field is read by reflection to follow which preloaded view is used and when it
 * is replaced.
 */
package com.brarovik.adsdk.games.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.brarovik.adsdk.GameBoxTestBase;
import com.brarovik.adsdk.R;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikVideoView;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class ADUtilsTest extends GameBoxTestBase {
    /**
     * This is the bridge payload; its "tag" must come back unchanged in the callback.
     */
    private static final String DATA = "{\"video_type\":\"0\",\"tag\":\"chest\"}";

    private static Object preloaded() throws Exception {
        Field field = ADUtils.class.getDeclaredField("brarovikVideoView");
        field.setAccessible(true);
        return field.get(ADUtils.getInstance());
    }

    /**
     * The dialog opens asynchronously, so this waits until the latest dialog is showing and
     * returns it.
     */
    private static Dialog awaitVideo() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rewardsOnlyAWatchedVideoAndReusesThePreloadedOne() throws Exception {
        startSdk();
        BrarovikGameBoxActivity box = Robolectric.buildActivity(BrarovikGameBoxActivity.class).setup().get();
        WebView web = box.findViewById(R.id.brarovik_webview);
        Object first = preloaded();

        gameFunc(web, "startRewardVideo", DATA);
        Dialog video = awaitVideo();
        // The dialog uses the view preloaded at start rather than creating a new one.
        assertSame(first, preloaded());
        // Dismissing before PLAY_MS has passed counts as not watched.
        video.dismiss();
        await(() -> lastUrl(web).startsWith("javascript:failedRewardVideo("));
        // The regex keeps what lies between the first "(" and the final ")", so
        // "javascript:failedRewardVideo({...})" becomes "{...}", which is then parsed as JSON.
        assertEquals("chest", new JSONObject(lastUrl(web).replaceAll("^[^(]*\\((.*)\\)$", "$1")).getString("tag"));

        Object second = preloaded();
        // Once a preloaded video has been used, a new preload replaces it.
        assertNotSame(first, second);
        gameFunc(web, "startRewardVideo", DATA);
        video = awaitVideo();
        // The token is read while the video shows. The success callback must carry this same
        // 32-character value, after which SDKUtil resets it to "0".
        String tagToken = SDKUtil.getInstance().getTagToken();
        later(BrarovikVideoView.PLAY_MS);
        video.dismiss();
        await(() -> lastUrl(web).startsWith("javascript:successRewardVideo("));
        JSONObject reward = new JSONObject(lastUrl(web).replaceAll("^[^(]*\\((.*)\\)$", "$1"));
        assertEquals("chest", reward.getString("tag"));
        assertEquals(tagToken, reward.getString("tagToken"));
        assertEquals(32, tagToken.length());
        assertEquals("0", SDKUtil.getInstance().getTagToken());
        // The two videos shown in this test give two "/adsdk/adSwitch" requests.
        assertEquals(2, server.requests("/adsdk/adSwitch").size());
    }

    /**
     * This waits on the count of success callbacks in the full URL history, because lastUrl alone
     * could not tell a second success from the first.
     */
    private static void watch(WebView web, long rewards) throws Exception {
        Dialog video = awaitVideo();
        later(BrarovikVideoView.PLAY_MS);
        video.dismiss();
        await(() -> urls(web).stream().filter(url -> url.startsWith("javascript:successRewardVideo(")).count() == rewards);
    }

    @Test
    public void rewardsPageDataThatIsNoJsonObjectAndShowsNoPreloadStillDownloading() throws Exception {
        startSdk();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(page);
        ADUtils ads = ADUtils.getInstance();
        // initAd is called directly with a plain tag rather than a JSON object, and the watched
        // video still ends in a success callback.
        ads.initAd(page, web, "p-reward", "6", "chest");
        watch(web, 1);
        ads.preRewardVideo(page, "p-reward", "0");
        ads.initAd(page, web, "p-reward", "6", "chest");
        watch(web, 2);

        // A new preload starts (destroy holds its download back) and the page asks before it ends.
        ads.preRewardVideo(page, "p-reward", "0");
        // This holds the preload just started; destroying it keeps its download from finishing.
        Object pending = preloaded();
        ((BrarovikVideoView) pending).destroy();
        ads.initAd(page, web, "p-reward", "6", "chest");
        awaitVideo();
        // initAd still shows a video, and the unfinished preload is replaced rather than shown.
        assertNotSame(pending, preloaded());
    }

    @Test
    public void failsWhenTheServerClosesRewardedVideos() throws Exception {
        // Adding game key "6" to "closedAds" before startSdk makes the served configuration switch
        // rewarded videos off for that key.
        server.data("gamebox").getAsJsonObject().getAsJsonObject("apps").getAsJsonObject(APP_ID)
                .getAsJsonArray("closedAds").add(new JsonPrimitive("6"));
        startSdk();
        BrarovikCameActivity game = Robolectric.buildActivity(BrarovikCameActivity.class).setup().get();
        WebView web = game.findViewById(R.id.brarovik_webview);
        gameFunc(web, "startRewardVideo", DATA);
        // No dialog opens in this case; the page receives failedRewardVideo with the tag.
        await(() -> lastUrl(web) != null && lastUrl(web).startsWith("javascript:failedRewardVideo("));
        assertTrue(lastUrl(web).contains("chest"));
    }
}
