/*
 * Opens PandaWebviewActivity from a marketing list row and calls its JavaScript bridge methods the
 * way the page would. watchAd plays a reward video. After the video closes, the library sends
 * /media/marketing/addTime for the list's user and activity, and it runs JavaScript in the page
 * only when the server grants a try. backAction answers with code 0 and finishes the activity.
 */
package com.beltezo.media.medialib.marketing.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.beltezo.media.medialib.MediaTestBase;
import com.beltezo.media.medialib.R;
import com.beltezo.media.medialib.marketing.PandaMarketingListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import wendu.dsbridge.DWebView;

public class PandaWebviewActivityTest extends MediaTestBase {

    /** From the list, the page's watchAd plays the video; after it a granted try for the list's user reloads the page's count; backAction closes. */
    @Test
    public void pageWatchesAdForOneMoreTry() throws Exception {
        initMedia("jilin_bus");
        Intent start = new Intent().putExtra("userId", "u7").putExtra("plcId", "reward");
        PandaMarketingListActivity list = Robolectric.buildActivity(PandaMarketingListActivity.class, start).setup().get();
        ListView rows = list.findViewById(R.id.lv_marketing);
        await(() -> rows.getAdapter().getCount() == 2 && rows.isShown());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The Intent the list started is built into the web activity directly, and the page is
        // expected to load its url extra.
        PandaWebviewActivity activity = Robolectric.buildActivity(PandaWebviewActivity.class, intent).setup().get();
        DWebView web = activity.findViewById(R.id.web);
        ShadowWebView page = shadowOf(web);
        assertEquals(intent.getStringExtra("url"), page.getLastLoadedUrl());
        // The bridge is taken from the WebView's registered JavaScript interfaces, so calls go in
        // the same way the page's script would make them.
        DWebView.Bridge bridge = (DWebView.Bridge) page.getJavascriptInterface(DWebView.BRIDGE);

        // no try left to add: the page is not told
        JsonObject a1 = server.data("media").getAsJsonObject().getAsJsonArray("activities").get(0).getAsJsonObject();
        // addTimes on activity A1 in the server data decides the addTime answer, and 0 grants
        // nothing.
        a1.addProperty("addTimes", 0);
        watchAd(bridge);
        await(() -> server.requests("/media/marketing/addTime").size() == 1);
        // Idles after the request, so any late evaluateJavascript would show up before the null
        // check.
        idleFor(300);
        assertNull(page.getLastEvaluatedJavascript());

        a1.addProperty("addTimes", 1);
        watchAd(bridge);
        await(() -> page.getLastEvaluatedJavascript() != null);
        // The script that runs names reLoadCount, and the request carries the list's user and
        // activity.
        assertTrue(page.getLastEvaluatedJavascript().contains("\"reLoadCount\""));
        assertEquals("u7", server.requests("/media/marketing/addTime").get(1).param("userId"));
        assertEquals("A1", server.requests("/media/marketing/addTime").get(1).param("activityId"));

        // Bridge calls answer with JSON holding a code and data. backAction gives code 0 with
        // empty data and then finishes the activity.
        assertEquals("{\"code\":0,\"data\":\"\"}", bridge.call("backAction", "null"));
        await(activity::isFinishing);
    }

    /** Calls the page's watchAd, and closes the video once it shows. */
    private static void watchAd(DWebView.Bridge bridge) throws Exception {
        // Reset so that the latest dialog seen belongs to this call. A ProgressDialog shown while
        // loading is skipped, so the wait ends on the video dialog.
        ShadowDialog.reset();
        bridge.call("watchAd", "{}");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog video = ShadowDialog.getLatestDialog();
        // Pressing back on the video dialog closes it, which leads to the addTime request.
        video.onBackPressed();
    }
}
