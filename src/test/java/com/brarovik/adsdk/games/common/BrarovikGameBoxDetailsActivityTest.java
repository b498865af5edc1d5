/*
 * Robolectric test of the game box detail page, opened by open with the /withdrawal route and
 * player p-7 as extras. It checks the route URL the WebView loads, geolocation granted only to the
 * box's origin, the help menu item, a reward video answered back to the page, and that leaving by
 * the bridge or by back both finish with result code 3.
 */
package com.brarovik.adsdk.games.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brarovik.adsdk.GameBoxTestBase;
import com.brarovik.adsdk.R;
import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikVideoView;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BrarovikGameBoxDetailsActivityTest extends GameBoxTestBase {

    /**
     * Starts the SDK before each build, so a second call in the same test gets a freshly set-up
     * activity.
     */
    private BrarovikGameBoxDetailsActivity open() throws Exception {
        startSdk();
        Intent intent = new Intent().putExtra("intentUrl", "/withdrawal").putExtra("player", "p-7");
        return Robolectric.buildActivity(BrarovikGameBoxDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void loadsItsRouteOfTheBoxAndGoesBackWithResult3() throws Exception {
        BrarovikGameBoxDetailsActivity page = open();
        WebView web = page.findViewById(R.id.brarovik_webview);
        String url = lastUrl(web);
        assertTrue(url.startsWith(SDKUtil.getInstance().getGameBoxUrl() + "/withdrawal?app_id=" + APP_ID + "&device_id="));
        // The detail query carries pageSource=1 and statuBarHeight=24 where the box's own query
        // carries its today flags.
        assertTrue(url.contains("&pageSource=1&statuBarHeight=24&version=10&screenWidth="));
        // The device model ends the query.
        assertTrue(url.endsWith("&device_type=" + Build.MODEL));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        boolean[] allowed = new boolean[2];
        GeolocationPermissions.Callback geo = (origin, allow, retain) -> allowed[origin.contains("127.0.0.1") ? 0 : 1] = allow;
        Uri boxUrl = Uri.parse(SDKUtil.getInstance().getGameBoxUrl());
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(boxUrl.getScheme() + "://" + boxUrl.getAuthority(), geo);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example", geo);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);

        page.findViewById(R.id.iv_refresh).performClick();
        // "帮助与反馈" loads the box's /help route in the same WebView.
        click(dialogView(), "帮助与反馈");
        assertEquals(SDKUtil.getInstance().getGameBoxUrl() + "/help", lastUrl(web));

        gameFunc(web, "startRewardVideo", "chest");
        await(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof AdPlaceholder);
        // The video plays its full PLAY_MS before the dialog is dismissed, and the page then gets
        // successRewardVideo.
        later(BrarovikVideoView.PLAY_MS);
        ShadowDialog.getLatestDialog().dismiss();
        await(() -> lastUrl(web).startsWith("javascript:successRewardVideo("));

        // A bridge call without a function name answers null.
        assertNull(gameFunc(web, null, null));
        // navBackLastPage finishes the page with result code 3, the same as the back press on a
        // fresh page below.
        gameFunc(web, "navBackLastPage", null);
        await(page::isFinishing);
        assertEquals(3, shadowOf(page).getResultCode());

        page = open();
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(3, shadowOf(page).getResultCode());
    }
}
