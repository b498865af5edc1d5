/*
 * Exercises PandaSplashAdManager.requestSplashAd against the test server. It checks which view
 * each placement puts into the frame, the order of callbacks an Events listener records, and the
 * "/media/count" reports the server receives. Placements come from the configuration fetched for
 * the city code set up by initMedia. An empty or unknown placement, and a configuration fetch that
 * fails, are reported through the same listener instead.
 */
package com.beltezo.media.medialib.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.beltezo.media.medialib.MediaTestBase;
import com.beltezo.media.medialib.PandaMediaManager;
import com.brarovik.adsdk.configsdk.ad.splash.BrarovikSplashView;
import com.fengfei.ffadsdk.AdViews.Layout.FFNativeExpress;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

public class PandaSplashAdManagerTest extends MediaTestBase {

    /** The placement's network shows its splash; display, click and close are heard, launch and exposure reported. */
    @Test
    public void splashOfEachNetwork() throws Exception {
        // Every report checked later carries this city code as its cityCode.
        initMedia("jilin_bus");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        // The splash view is added as a child of frame, and the assertions read it by index.
        activity.setContentView(frame);

        Events brarovik = new Events();
        new PandaSplashAdManager(activity).requestSplashAd(activity, frame, "splash", brarovik);
        // The ad arrives asynchronously after the configuration and ad requests, so display is
        // awaited rather than expected at once.
        await(() -> brarovik.list.contains("display"));
        assertTrue(frame.getChildAt(0) instanceof BrarovikSplashView);
        frame.getChildAt(0).performClick();
        // Advancing the main looper by the view's own SHOW_MS lets its countdown run out. That
        // adds close after click and removes the view from the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BrarovikSplashView.SHOW_MS));
        assertEquals(Arrays.asList("display", "click", "close"), brarovik.list);
        // Each shown splash sends two count reports, so the total reaches 2 here and 4 after the
        // second network.
        await(() -> server.requests("/media/count").size() == 2);
        assertEquals(0, frame.getChildCount());

        Events fengfei = new Events();
        // "splash_ff" is a placement configured for the other network, whose view is an
        // FFNativeExpress.
        new PandaSplashAdManager(activity).requestSplashAd(activity, frame, "splash_ff", fengfei);
        await(() -> fengfei.list.contains("display"));
        assertTrue(frame.getChildAt(0) instanceof FFNativeExpress);
        frame.getChildAt(0).performClick();
        // This view closes on its own timer within 5000 ms; it does not use
        // BrarovikSplashView.SHOW_MS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(Arrays.asList("display", "click", "close"), fengfei.list);
        await(() -> server.requests("/media/count").size() == 4);

        // Each report is reduced to one string and the array is sorted, so the comparison does not
        // depend on the order in which the requests arrive.
        String[] seen = new String[4];
        for (int i = 0; i < 4; i++) {
            JsonObject report = JsonParser.parseString(server.requests("/media/count").get(i).body).getAsJsonObject();
            JsonObject datas = report.getAsJsonObject("datas");
            // For example, a report with type 0, adFrom "CDN" and cityCode "jilin_bus" becomes "0
            // CDN jilin_bus".
            seen[i] = datas.get("type").getAsInt() + " " + datas.get("adFrom").getAsString() + " " + report.get("cityCode").getAsString();
        }
        Arrays.sort(seen);
        // Type 1 appears twice with the same adFrom, once per splash. The server tallies these
        // under the key jilin_bus|1|FengFei, which is awaited next.
        assertEquals(Arrays.asList("0 CDN jilin_bus", "0 FF jilin_bus", "1 FengFei jilin_bus", "1 FengFei jilin_bus"), Arrays.asList(seen));
        // the server counts only correctly signed reports
        await(() -> server.data("media").getAsJsonObject().getAsJsonObject("counts").get("jilin_bus|1|FengFei").getAsInt() == 2);
    }

    @Test
    public void placementWithoutAdFails() throws Exception {
        initMedia("jilin_bus");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        Events events = new Events();
        // The list is checked right after both calls with no await, so both failures are reported
        // synchronously, one entry per call in call order.
        new PandaSplashAdManager(activity).requestSplashAd(activity, frame, "", events);
        new PandaSplashAdManager(activity).requestSplashAd(activity, frame, "nowhere", events);
        assertEquals(Arrays.asList("ERROR NO PLCID", "AD CLOSE"), events.list);
    }

    /** A first launch has no config yet: the request goes on once it is fetched; a failed fetch is heard. */
    @Test
    public void firstLaunchWaitsForTheConfig() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        Events events = new Events();
        // The old property value is saved so the finally block can restore it for other tests.
        String media = System.getProperty("media.server");
        // The media server address is pointed at a path whose response does not parse as JSON, so
        // the first request ends with the JsonSyntaxException error checked below.
        System.setProperty("media.server", server.url() + "/h5/box");
        try {
            // No initMedia runs in this test, so no configuration is cached yet and the request
            // must wait for the fetch.
            PandaMediaManager.getInstance().init(RuntimeEnvironment.getApplication(), "jilin_bus");
            new PandaSplashAdManager(activity).requestSplashAd(activity, frame, "splash", events);
            await(() -> events.list.size() == 1);
            // The address is read again at the next fetch: loopback port 1 refuses the connection,
            // which gives the ConnectException checked below.
            System.setProperty("media.server", "http://127.0.0.1:1");
            new PandaSplashAdManager(activity).requestSplashAd(activity, frame, "splash", events);
            await(() -> events.list.size() == 2);
        } finally {
            System.setProperty("media.server", media);
        }
        // The reported text is passed as the assertion message, so a failure shows what was
        // actually heard.
        assertTrue(events.list.get(0), events.list.get(0).startsWith("SDK init Error com.google.gson.JsonSyntaxException"));
        assertTrue(events.list.get(1), events.list.get(1).startsWith("SDK init Error Error java.net.ConnectException"));
        // With the property restored, the next request fetches a valid configuration and shows the
        // splash, so an earlier failed fetch does not block later ones.
        new PandaSplashAdManager(activity).requestSplashAd(activity, frame, "splash", events);
        await(() -> events.list.contains("display"));
        assertTrue(frame.getChildAt(0) instanceof BrarovikSplashView);
    }
}
