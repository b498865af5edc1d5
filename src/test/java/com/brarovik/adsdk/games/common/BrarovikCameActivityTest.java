/*
 * Runs BrarovikCameActivity with a game intent and checks its WebView settings, the splash ad it
 * shows when the server says so, closing through ExitGameDialogActivity, and the page bridge.
 * open() starts the SDK, launches the activity with the game extras and waits for
 * "/adsdk/showOpenView", so each test begins after the splash decision was requested. Answers to
 * the page show up as javascript: URLs loaded into the WebView.
 */
package com.brarovik.adsdk.games.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brarovik.adsdk.GameBoxTestBase;
import com.brarovik.adsdk.R;
import com.brarovik.adsdk.configsdk.ad.splash.BrarovikSplashView;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class BrarovikCameActivityTest extends GameBoxTestBase {
    /**
     * The controller is kept so tests can drive later lifecycle steps such as windowFocusChanged
     * and destroy.
     */
    private ActivityController<BrarovikCameActivity> controller;
    private BrarovikCameActivity game;
    private WebView web;

    private void open() throws Exception {
        startSdk();
        Intent intent = new Intent().putExtra("loadUrl", server.url() + "/h5/game/101").putExtra("gameId", "101")
                .putExtra("player", "p-7").putExtra("splashLogo", server.url() + "/h5/img/logo.png").putExtra("screenOrientation", "0");
        controller = Robolectric.buildActivity(BrarovikCameActivity.class, intent).setup();
        game = controller.get();
        web = game.findViewById(R.id.brarovik_webview);
        await(() -> server.requests("/adsdk/showOpenView").size() == 1);
    }

    @Test
    public void showsTheSplashAdWhenTheServerOpensIt() throws Exception {
        open();
        // The first URL loaded is the intent's "loadUrl".
        assertEquals(server.url() + "/h5/game/101", urls(web).get(0));
        assertEquals("101", SDKUtil.getInstance().getGame_id());
        // Mixed content is never allowed, and a geolocation prompt from another origin is denied:
        // the callback receives false.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        boolean[] allowed = {true};
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example", (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
        ViewGroup splash = game.findViewById(R.id.flContainer);
        // The splash appears only after the server answers, so it is awaited; the splash logo
        // shows alongside it.
        await(() -> splash.getChildCount() == 1 && splash.getChildAt(0) instanceof BrarovikSplashView);
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_splashLogo).getVisibility());
        // "50" is the show percent from the server's answer, stored on SDKUtil.
        assertEquals("50", SDKUtil.getInstance().getGameSpShowPercent());
        // After SHOW_MS both the splash container and the logo are hidden.
        later(BrarovikSplashView.SHOW_MS);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.iv_splashLogo).getVisibility());
    }

    @Test
    public void showsNoSplashAdWhenTheServerKeepsItClosed() throws Exception {
        // With showOpenView set to "0", the activity shows no splash view and sends no
        // "/adsdk/adSwitch" request.
        server.data("gamebox").getAsJsonObject().getAsJsonObject("openView").addProperty("showOpenView", "0");
        open();
        // Pending main-looper work gets a second to run before the absence of a splash is checked.
        later(1000);
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.flContainer)).getChildCount());
        assertEquals(0, server.requests("/adsdk/adSwitch").size());
    }

    @Test
    public void closeAsksAndLeavesWhenTheUserConfirms() throws Exception {
        open();
        boolean[] refreshed = new boolean[1];
        // The refresh callback lets the test see that leaving the game asks the box to refresh.
        SDKUtil.getInstance().setGameBoxRefresh(() -> refreshed[0] = true);
        game.findViewById(R.id.iv_close).performClick();
        // The close button asks through ExitGameDialogActivity for a result, with request code 1.
        ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1, ask.requestCode);

        // The dialog activity is built from the very intent the game sent, and its result is fed
        // back by hand with receiveResult.
        ActivityController<ExitGameDialogActivity> exit = Robolectric.buildActivity(ExitGameDialogActivity.class, ask.intent).setup();
        // This button sets RESULT_CANCELED; the game answers by loading an mdEvent script and
        // stays open.
        click(exit.get().getWindow().getDecorView(), "继续玩");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit.get()).getResultCode());
        shadowOf(game).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:mdEvent(\"200203\")", lastUrl(web));

        exit = Robolectric.buildActivity(ExitGameDialogActivity.class, ask.intent).setup();
        // This button sets RESULT_OK, which finishes the game and runs the refresh callback.
        click(exit.get().getWindow().getDecorView(), "退出");
        assertEquals(Activity.RESULT_OK, shadowOf(exit.get()).getResultCode());
        shadowOf(game).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(game.isFinishing());
        assertTrue(refreshed[0]);
        // Destroying the activity also destroys its WebView.
        controller.destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void pageBridgeOpensWithdrawalGoesBackToTheBoxAndAnswers() throws Exception {
        open();
        // openWithdraw starts an activity for result with request code 3 and intentUrl
        // "/withdrawal"; its result comes back to the page as closeWithdraw.
        gameFunc(web, "openWithdraw", null);
        ShadowActivity.IntentForResult withdraw = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(3, withdraw.requestCode);
        assertEquals("/withdrawal", withdraw.intent.getStringExtra("intentUrl"));
        shadowOf(game).receiveResult(withdraw.intent, 3, null);
        assertEquals("javascript:closeWithdraw()", lastUrl(web));

        // The bridge answers synchronously with a string, here "24" for the status bar height.
        assertEquals("24", gameFunc(web, "getStatuBarHeight", null));
        // getImage fetches avatarUrl and returns the image Base64-encoded; decoding it gives the
        // 200-pixel-wide logo the server serves.
        String image = gameFunc(web, "getImage", "{\"avatarUrl\":\"" + server.url() + "/h5/img/logo.png\"}");
        byte[] png = Base64.decode(image, Base64.DEFAULT);
        assertEquals(200, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());

        controller.windowFocusChanged(true);
        gameFunc(web, "startBannerView", "{\"heightRate\":\"0.1\",\"widthRate\":\"1\"}");
        // The banner is ready once the page gets bannerAdLoadReady, and the refresh button then
        // sends bannerAdUnLoad.
        await(() -> "javascript:bannerAdLoadReady()".equals(lastUrl(web)));
        game.findViewById(R.id.iv_refresh).performClick();
        assertTrue(urls(web).contains("javascript:bannerAdUnLoad()"));

        String[] opened = new String[1];
        // The box-intent callback receives the query passed to startBackGameBox.
        SDKUtil.getInstance().setGameBoxIntent(url -> opened[0] = url);
        gameFunc(web, "startBackGameBox", "{\"mark\":\"1\",\"query\":\"/detail?game_id=102\"}");
        // The activity finishes asynchronously after the bridge call, hence the await.
        await(game::isFinishing);
        assertEquals("/detail?game_id=102", opened[0]);
    }
}
