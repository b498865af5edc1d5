package com.brarovik.adsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.brarovik.adsdk.configsdk.controller.util.SharedPreferencesUtil;
import com.brarovik.adsdk.configsdk.controller.util.UpdataUtil;
import com.brarovik.adsdk.games.common.ADUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ServerTestBase;

/**
 * Base of the game box's tests: the stand-in server runs before the SDK starts (so that its
 * settings point at it); the SDK's process-wide state is reset after each test.
 */
@Config(shadows = GameBoxTestBase.RecordingWebView.class)
public abstract class GameBoxTestBase extends ServerTestBase {
    protected static final String APP_ID = "gamebox-demo";

    @Override
    protected void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {BrarovikMobSDK.class, SDKUtil.class, UpdataUtil.class, ADUtils.class, SharedPreferencesUtil.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Starts the SDK as an app does and waits until its configuration and login have answered. */
    protected static Application startSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrarovikMobSDK.instance().initSdk(app, APP_ID);
        await(() -> SDKUtil.getInstance().isGetConfig() && SDKUtil.getInstance().getGameBoxUrl() != null
                && SDKUtil.getInstance().getLoginVo() != null);
        return app;
    }

    /** Calls the page bridge brarovikGame.gameFunc of the WebView as a page does. */
    protected static String gameFunc(WebView webView, String funcName, String data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("brarovikGame");
        Method method = bridge.getClass().getMethod("gameFunc", String.class);
        method.setAccessible(true);
        JSONObject call = new JSONObject().put("funcName", funcName);
        if (data != null) {
            call.put("data", data);
        }
        return (String) method.invoke(bridge, call.toString());
    }

    /** A WebView that keeps every URL and script it was given. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    protected static List<String> urls(WebView webView) {
        return ((RecordingWebView) Shadow.extract(webView)).urls;
    }

    protected static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Taps the view that shows the text (in a dialog's or an activity's views). */
    protected static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            fail("no view shows " + text);
        }
        View view = found.get(0);
        for (View v : found) {
            view = text.contentEquals(((TextView) v).getText()) ? v : view;
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
