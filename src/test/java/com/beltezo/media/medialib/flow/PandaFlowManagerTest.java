/*
 * Drives PandaFlowManager's flow ad request for placements served by each network and for
 * placements without an ad, and checks the order of listener callbacks through Events. The views
 * reported to onAdLoaded are added to a real FrameLayout, so a click on their close control can be
 * seen to remove them. The last test starts with no cached config. It points media.server first at
 * a non-JSON reply and then at a closed port, so both init failures are reported before a good
 * fetch succeeds.
 */
package com.beltezo.media.medialib.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltezo.media.medialib.MediaTestBase;
import com.beltezo.media.medialib.PandaMediaManager;
import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.fengfei.ffadsdk.AdViews.Layout.FFNativeExpress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class PandaFlowManagerTest extends MediaTestBase {

    /** The loaded ad view reaches the listener, then its render, exposure, click and close. */
    @Test
    public void flowAdOfEachNetwork() throws Exception {
        initMedia("jilin_bus");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);

        Events brarovik = new Events();
        // The flow placement is served through the Brarovik SDK, and its loaded view wraps an
        // AdPlaceholder as its first child.
        new PandaFlowManager(activity).requestSplashAd(activity, "flow", brarovik);
        await(() -> brarovik.list.contains("exposure"));
        assertTrue(((ViewGroup) brarovik.view).getChildAt(0) instanceof AdPlaceholder);
        // The view is added to the frame so the close click has a parent to remove it from; the
        // frame's child count then drops back to 0.
        frame.addView(brarovik.view);
        // A click on the ad view records click, and a click on its second child, the close
        // control, records close.
        brarovik.view.performClick();
        ((ViewGroup) brarovik.view).getChildAt(1).performClick();
        assertEquals(Arrays.asList("loaded", "render", "exposure", "click", "close"), brarovik.list);
        assertEquals(0, frame.getChildCount());

        Events fengfei = new Events();
        // flow_ff is the FengFei placement. Its loaded view is the SDK's FFNativeExpress itself,
        // not a wrapper.
        new PandaFlowManager(activity).requestSplashAd(activity, "flow_ff", fengfei);
        await(() -> fengfei.list.contains("exposure"));
        assertTrue(fengfei.view instanceof FFNativeExpress);
        frame.addView(fengfei.view);
        fengfei.view.performClick();
        ((ViewGroup) fengfei.view).getChildAt(1).performClick();
        assertEquals(Arrays.asList("loaded", "render", "exposure", "click", "close"), fengfei.list);
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void placementWithoutAdFails() throws Exception {
        initMedia("jilin_bus");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        // An empty placement id fails with the FengFei no-id text, while an unknown one ends with
        // AD CLOSED. Both are recorded before the assertion, with no wait in between.
        new PandaFlowManager(activity).requestSplashAd(activity, "", events);
        new PandaFlowManager(activity).requestSplashAd(activity, "nowhere", events);
        assertEquals(Arrays.asList("AD_FF_ERROR: No Plc Id", "AD CLOSED"), events.list);

        // the same manager, after a placement that has an ad
        PandaFlowManager manager = new PandaFlowManager(activity);
        Events again = new Events();
        manager.requestSplashAd(activity, "flow", again);
        await(() -> again.list.contains("exposure"));
        manager.requestSplashAd(activity, "nowhere", again);
        assertEquals(Arrays.asList("loaded", "render", "exposure", "AD CLOSED"), again.list);
    }

    /** A first launch has no config yet: the request goes on once it is fetched; a failed fetch is heard. */
    @Test
    public void firstLaunchWaitsForTheConfig() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        String media = System.getProperty("media.server");
        // No config is cached yet, so the request waits on init. Init fails with a Gson syntax
        // error, which reaches the listener as the failure text.
        System.setProperty("media.server", server.url() + "/h5/box");
        try {
            PandaMediaManager.getInstance().init(RuntimeEnvironment.getApplication(), "jilin_bus");
            new PandaFlowManager(activity).requestSplashAd(activity, "flow", events);
            await(() -> events.list.size() == 1);
            // Nothing is expected to listen on port 1, so the second fetch fails with a
            // ConnectException.
            System.setProperty("media.server", "http://127.0.0.1:1");
            new PandaFlowManager(activity).requestSplashAd(activity, "flow", events);
            await(() -> events.list.size() == 2);
        } finally {
            System.setProperty("media.server", media);
        }
        // Each message begins with the init error and the exception class, so only the start of
        // the text is compared.
        assertTrue(events.list.get(0), events.list.get(0).startsWith("SDK init Error com.google.gson.JsonSyntaxException"));
        assertTrue(events.list.get(1), events.list.get(1).startsWith("SDK init Error Error java.net.ConnectException"));
        // With the real address restored, a third request fetches the config and loads the
        // Brarovik ad.
        new PandaFlowManager(activity).requestSplashAd(activity, "flow", events);
        await(() -> events.list.contains("loaded"));
        assertTrue(((ViewGroup) events.view).getChildAt(0) instanceof AdPlaceholder);
    }
}
