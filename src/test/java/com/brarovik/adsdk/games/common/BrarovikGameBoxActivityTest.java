/*
 * Robolectric tests of the game box activity: each test opens it with open, then plays the page's
 * side of the JavaScript bridge through gameFunc and checks what the activity does, by the URLs
 * the WebView loads, view visibility, started intents, shown dialogs and the requests the stub
 * server records. open stores the controller, the activity and its WebView in fields that the rest
 * of the test shares. Server data is changed through data() before open, so the activity starts
 * with it. Bridge calls take effect on the main looper, so await runs it until the expected effect
 * appears, and later(20000) covers the 20 s page timeout.
 */
package com.brarovik.adsdk.games.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarovik.adsdk.GameBoxTestBase;
import com.brarovik.adsdk.R;
import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class BrarovikGameBoxActivityTest extends GameBoxTestBase {
    /**
     * Kept so a test can send lifecycle events after setup, such as the window focus change before
     * the native ad request.
     */
    private ActivityController<BrarovikGameBoxActivity> controller;
    private BrarovikGameBoxActivity box;
    private WebView web;

    /**
     * Starts the SDK before building the activity; setup() takes it through create, start and
     * resume, so its WebView has already loaded the box URL when this returns.
     */
    private void open(Intent intent) throws Exception {
        startSdk();
        controller = Robolectric.buildActivity(BrarovikGameBoxActivity.class, intent).setup();
        box = controller.get();
        web = box.findViewById(R.id.brarovik_webview);
    }

    /**
     * Opens without an intent, so the box starts without the desktop shortcut's groupnamestr
     * extra.
     */
    private void open() throws Exception {
        open(null);
    }

    /**
     * The server's "gamebox" data as a JsonObject; tests edit it before open so the activity reads
     * the changed values.
     */
    private JsonObject data() {
        return server.data("gamebox").getAsJsonObject();
    }

    @Test
    public void loadsTheBoxWithItsQueryAndShowsItWhenThePageIsReady() throws Exception {
        open();
        String url = lastUrl(web);
        // The query starts with app_id and then device_id, in that order, right after the box URL.
        assertTrue(url.startsWith(SDKUtil.getInstance().getGameBoxUrl() + "?app_id=" + APP_ID + "&device_id="));
        // Without the desktop extra both today flags are 1; a launch with groupnamestr gives
        // todayUnDesktopEnter=0 instead.
        assertTrue(url.contains("&todayUnDesktopEnter=1&todayFirstEnterGameBox=1&version=10&screenWidth="));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The loading layer stays up until the page reports it is ready.
        assertEquals(View.VISIBLE, box.findViewById(R.id.ll_loading).getVisibility());
        // gameBoxReady from the page is what shows the WebView and hides the loading layer.
        gameFunc(web, "gameBoxReady", null);
        await(() -> web.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, box.findViewById(R.id.ll_loading).getVisibility());
        // Once the page is ready, the 20 s timeout must no longer raise the no-network layer.
        later(20000);
        assertEquals(View.GONE, box.findViewById(R.id.ll_no_net).getVisibility());
    }

    @Test
    public void showsTheNoNetworkLayerAfter20sWithoutThePage() throws Exception {
        open();
        later(20000);
        assertEquals(View.VISIBLE, box.findViewById(R.id.ll_no_net).getVisibility());
        // The check-network button opens BrarovikNonetActivity.
        box.findViewById(R.id.tv_check_net).performClick();
        assertEquals(BrarovikNonetActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheNotOpenLayerWhenTheAppVersionHasNoScenes() throws Exception {
        // Listing version 1.0.0 as switched off makes the SDK report scenes switch 0, and the box
        // shows its not-open layer, whose close button finishes the activity.
        data().getAsJsonObject("apps").getAsJsonObject(APP_ID).getAsJsonArray("scenesSwitchOffVersion").add("1.0.0");
        open();
        assertEquals(0, BrarovikMobSDK.instance().getScenesSwitch());
        assertEquals(View.VISIBLE, box.findViewById(R.id.ll_no_open).getVisibility());
        box.findViewById(R.id.iv_close).performClick();
        assertTrue(box.isFinishing());
    }

    @Test
    public void pageBridgeAnswersAndNavigates() throws Exception {
        open();
        // getHomeUrlQuery answers at once with a JSON object holding the appId.
        JSONObject query = new JSONObject(gameFunc(web, "getHomeUrlQuery", null));
        assertEquals(APP_ID, query.getString("appId"));
        // startToken answers with an empty token and an empty timestamp.
        assertEquals("{\"token\":\"\",\"timestamp\":\"\"}", gameFunc(web, "startToken", null));

        // startGame starts BrarovikCameActivity with the page's url as loadUrl and its
        // screenOrientation passed on; the start comes through the main looper, so the test awaits
        // it.
        gameFunc(web, "startGame", "{\"url\":\"http://game/101\",\"game_id\":\"101\",\"splashLogo\":\"logo\",\"screenOrientation\":\"1\"}");
        await(() -> shadowOf(box).peekNextStartedActivity() != null);
        Intent game = shadowOf(box).getNextStartedActivity();
        assertEquals(BrarovikCameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://game/101", game.getStringExtra("loadUrl"));
        assertEquals("1", game.getStringExtra("screenOrientation"));

        // routerLevel 1 hides the exit navigation; back then goes back in the WebView's history
        // while it can, instead of leaving.
        gameFunc(web, "setRouterLevel", "{\"routerLevel\":\"1\"}");
        await(() -> box.findViewById(R.id.ll_existNav).getVisibility() == View.GONE);
        shadowOf(web).setCanGoBack(true);
        box.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // One playId leads to exactly one deskInfo request carrying it as player_id and one
        // showTimes request with flag 1; the back press in exitOffersTheDesktopFirst sends flag 0.
        gameFunc(web, "getPlayId", "{\"playId\":\"p-7\"}");
        await(() -> server.requests("/adsdk/deskInfo").size() == 1 && server.requests("/adsdk/showTimes").size() == 1);
        assertEquals("p-7", server.requests("/adsdk/deskInfo").get(0).param("player_id"));
        assertEquals("1", server.requests("/adsdk/showTimes").get(0).param("flag"));

        // addDesktop from the page asks first, with BrarovikAskDialog.
        gameFunc(web, "addDesktop", null);
        await(() -> ShadowDialog.getLatestDialog() instanceof BrarovikAskDialog);

        gameFunc(web, "startNavBack", null);
        await(box::isFinishing);
    }

    @Test
    public void pageBridgeShowsAds() throws Exception {
        open();
        ViewGroup banner = box.findViewById(R.id.ll_adView);
        gameFunc(web, "startBannerView", null);
        // startBannerView puts exactly one AdPlaceholder into the banner container and
        // closeBannerView empties it again.
        await(() -> banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdPlaceholder);
        gameFunc(web, "closeBannerView", null);
        await(() -> banner.getChildCount() == 0);

        gameFunc(web, "startInsertView", null);
        // The interstitial shows as a dialog; it is dismissed so the later dialog checks see only
        // the next ad.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The window gets focus before nativeAdLoad, as when the activity is in front.
        controller.windowFocusChanged(true);
        ViewGroup nativeAd = box.findViewById(R.id.ll_native_adView);
        gameFunc(web, "nativeAdLoad", "{\"heightRate\":\"0.5\",\"widthRate\":\"0.9\"}");
        // The box answers with nativeAdLoadReady() once the ad is placed; by then the container
        // holds one child and is visible.
        await(() -> "javascript:nativeAdLoadReady()".equals(lastUrl(web)));
        assertEquals(1, nativeAd.getChildCount());
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        gameFunc(web, "nativeAdHide", null);
        await(() -> nativeAd.getVisibility() == View.GONE);

        // A full video with video_type 0 and tag t1 opens as a dialog whose content view starts
        // with an AdPlaceholder.
        gameFunc(web, "startFullVideo", "{\"video_type\":\"0\",\"tag\":\"t1\"}");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof AdPlaceholder);
        // Index 1 is the second adSwitch request of this test; for the full video it carries
        // style_id 2.
        assertEquals("2", server.requests("/adsdk/adSwitch").get(1).param("style_id"));
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the video calls successFullVideo with a JSON argument that hands the page's
        // tag back.
        await(() -> lastUrl(web).startsWith("javascript:successFullVideo("));
        // The pattern keeps only the argument, so "javascript:successFullVideo({...})" becomes
        // "{...}", whose tag must be t1.
        assertEquals("t1", new JSONObject(lastUrl(web).replaceAll("^javascript:successFullVideo\\((.*)\\)$", "$1")).getString("tag"));
    }

    @Test
    public void menuRefreshesSharesAddsToDesktopAndOpensSubPages() throws Exception {
        open();
        // Opening the menu reports event 100101 to the page before any item is chosen.
        box.findViewById(R.id.iv_refresh).performClick();
        assertEquals("javascript:mdEvent(\"100101\")", lastUrl(web));
        // Each menu item is chosen by its label; "刷新" reloads the WebView once.
        click(dialogView(), "刷新");
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The menu is opened again before each item.
        box.findViewById(R.id.iv_refresh).performClick();
        click(dialogView(), "分享");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        box.findViewById(R.id.iv_refresh).performClick();
        // "我的钱包" opens BrarovikGameBoxDetailsActivity on the /withdrawal route.
        click(dialogView(), "我的钱包");
        Intent sub = shadowOf(box).getNextStartedActivity();
        assertEquals(BrarovikGameBoxDetailsActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("/withdrawal", sub.getStringExtra("intentUrl"));

        box.findViewById(R.id.iv_refresh).performClick();
        // "添加到桌面" pins a shortcut labelled "云游世界" whose intent carries the same text as
        // groupnamestr, the extra that exitAsksThroughTheExitActivityOnceOnTheDesktop launches
        // with; it then asks with BrarovikAskDialog, whose "确定" opens the /desktop route.
        click(dialogView(), "添加到桌面");
        ShortcutManager shortcuts = box.getSystemService(ShortcutManager.class);
        assertEquals("云游世界", shortcuts.getPinnedShortcuts().get(0).getShortLabel());
        Intent shortcut = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals("云游世界", shortcut.getStringExtra("groupnamestr"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BrarovikAskDialog);
        click(dialogView(), "确定");
        assertEquals("/desktop", shadowOf(box).getNextStartedActivity().getStringExtra("intentUrl"));
    }

    @Test
    public void exitShowsThePagesModalWhenTheBoxRecommends() throws Exception {
        // With recommend set to "1" in the box data, back asks the page to show its play modal
        // instead of finishing.
        data().getAsJsonObject("box").addProperty("recommend", "1");
        open();
        gameFunc(web, "gameBoxReady", null);
        // Lets the ready handling finish before the back press.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        box.onBackPressed();
        // urls(web) holds every URL the WebView loaded, not just the last one.
        assertTrue(urls(web).contains("javascript:showGamePlayModal()"));
        assertFalse(box.isFinishing());
    }

    @Test
    public void exitOffersTheDesktopFirst() throws Exception {
        open();
        // The play id first gives one showTimes request, so the exit's own request is the second.
        gameFunc(web, "getPlayId", "{\"playId\":\"p-7\"}");
        await(() -> server.requests("/adsdk/showTimes").size() == 1);
        box.onBackPressed();
        await(() -> server.requests("/adsdk/showTimes").size() == 2);
        assertEquals("0", server.requests("/adsdk/showTimes").get(1).param("flag"));
        BrarovikExitDialog offer = (BrarovikExitDialog) ShadowDialog.getLatestDialog();
        // The offer shows 100 in its gold field.
        assertEquals("100", ((TextView) offer.findViewById(R.id.tv_gold)).getText().toString());
        // Choosing the desktop from the offer leads to the ask dialog and keeps the box open; a
        // second back and "直接退出" finish it.
        click(dialogView(), "添加到桌面");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BrarovikAskDialog);
        assertFalse(box.isFinishing());

        box.onBackPressed();
        click(dialogView(), "直接退出");
        assertTrue(box.isFinishing());
    }

    @Test
    public void exitAsksThroughTheExitActivityOnceOnTheDesktop() throws Exception {
        // Launched with groupnamestr, as from the pinned shortcut, the box sends
        // todayUnDesktopEnter=0 and its close button asks through ExitGameDialogActivity, with
        // from "box" and type 1.
        open(new Intent().putExtra("groupnamestr", "云游世界"));
        assertTrue(lastUrl(web).contains("todayUnDesktopEnter=0"));
        box.findViewById(R.id.iv_close).performClick();
        Intent ask = shadowOf(box).getNextStartedActivity();
        assertEquals(ExitGameDialogActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("box", ask.getStringExtra("from"));
        assertEquals(1, ask.getIntExtra("type", 0));

        // A new exit activity is built from the same intent for each choice.
        Activity exit = Robolectric.buildActivity(ExitGameDialogActivity.class, ask).setup().get();
        // "继续玩" tells the page its route changed and reports event 100403.
        click(exit.getWindow().getDecorView(), "继续玩");
        assertTrue(urls(web).contains("javascript:cloudBoxRouterChange()"));
        assertTrue(urls(web).contains("javascript:mdEvent(\"100403\")"));

        exit = Robolectric.buildActivity(ExitGameDialogActivity.class, ask).setup().get();
        // Choosing the game "开心消消乐" loads its detail page, game 101, in the box and reports event
        // 100404.
        click(exit.getWindow().getDecorView(), "开心消消乐");
        assertTrue(urls(web).contains(SDKUtil.getInstance().getGameBoxUrl() + "/detail?game_id=101"));
        assertTrue(urls(web).contains("javascript:mdEvent(\"100404\")"));

        exit = Robolectric.buildActivity(ExitGameDialogActivity.class, ask).setup().get();
        // "退出" finishes the box itself.
        click(exit.getWindow().getDecorView(), "退出");
        assertTrue(box.isFinishing());
    }

    @Test
    public void fileChooserOffersCameraOrGalleryAndHandsThePhotoBack() throws Exception {
        open();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // chosen::add serves as the chooser's value callback, so each answer is appended in order
        // and chosen.get(n) is the answer to the n-th request, counting from 0.
        List<Uri[]> chosen = new ArrayList<>();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent().setType("image/*"); }
        };
        // Without the camera permission the chooser asks for it with request code 65500 and
        // answers null at once.
        chrome.onShowFileChooser(web, chosen::add, params);
        assertEquals(65500, shadowOf(box).getLastRequestedPermission().requestCode);
        assertNull(chosen.get(0));

        shadowOf(box.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(web, chosen::add, params);
        // With the permission granted, item 1 of the choice dialog starts an ACTION_CHOOSER for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(box).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Uri photo = Uri.parse("content://media/photo/1");
        // A RESULT_OK with the photo's Uri as data hands that Uri back as the first element of the
        // second answer.
        shadowOf(box).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen.get(1)[0]);

        boolean[] allowed = new boolean[2];
        GeolocationPermissions.Callback geo = (origin, allow, retain) -> allowed[origin.contains("127.0.0.1") ? 0 : 1] = allow;
        Uri boxUrl = Uri.parse(SDKUtil.getInstance().getGameBoxUrl());
        // Geolocation is granted to the box's scheme and authority and refused to other origins.
        chrome.onGeolocationPermissionsShowPrompt(boxUrl.getScheme() + "://" + boxUrl.getAuthority(), geo);
        chrome.onGeolocationPermissionsShowPrompt("http://other.example", geo);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }
}
