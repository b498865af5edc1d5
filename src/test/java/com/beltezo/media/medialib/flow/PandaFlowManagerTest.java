package com.beltezo.media.medialib.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltezo.media.medialib.MediaTestBase;
import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.fengfei.ffadsdk.AdViews.Layout.FFNativeExpress;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        new PandaFlowManager(activity).requestSplashAd(activity, "flow", brarovik);
        await(() -> brarovik.list.contains("exposure"));
        assertTrue(((ViewGroup) brarovik.view).getChildAt(0) instanceof AdPlaceholder);
        frame.addView(brarovik.view);
        brarovik.view.performClick();
        ((ViewGroup) brarovik.view).getChildAt(1).performClick();
        assertEquals(Arrays.asList("loaded", "render", "exposure", "click", "close"), brarovik.list);
        assertEquals(0, frame.getChildCount());

        Events fengfei = new Events();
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
        new PandaFlowManager(activity).requestSplashAd(activity, "", events);
        new PandaFlowManager(activity).requestSplashAd(activity, "nowhere", events);
        assertEquals(Arrays.asList("AD_FF_ERROR: No Plc Id", "AD CLOSED"), events.list);
    }
}
