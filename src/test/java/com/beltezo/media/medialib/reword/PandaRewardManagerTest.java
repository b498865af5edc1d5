/*
 * Requests a reward video through PandaRewardManager and checks two things: the full callback
 * order for the reward placement, and the failure for a placement that has no video.
 */
package com.beltezo.media.medialib.reword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.beltezo.media.medialib.MediaTestBase;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class PandaRewardManagerTest extends MediaTestBase {

    /** The video is shown once downloaded; its callbacks arrive in order. */
    @Test
    public void rewardVideoPlaysToTheEnd() throws Exception {
        initMedia("jilin_bus");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        // reward is the placement id, and show is recorded after downloaded.
        new PandaRewardManager(activity, "reward").requestRewardAd(activity, events);
        await(() -> events.list.contains("show"));
        Dialog video = ShadowDialog.getLatestDialog();
        ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Advancing the main looper by PLAY_MS runs the video to its end, giving completion and
        // reward. Back then closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BrarovikVideoView.PLAY_MS));
        video.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("downloaded", "show", "click", "completion", "reward", "close"), events.list);
    }

    @Test
    public void placementWithoutVideoFails() throws Exception {
        initMedia("jilin_bus");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        new PandaRewardManager(activity, "splash_ff").requestRewardAd(activity, events);
        // splash_ff has no reward position, so its failure is recorded with no wait before the
        // assertion.
        assertEquals(Collections.singletonList("Reward Error No PlcId"), events.list);
    }
}
