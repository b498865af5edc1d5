/*
 * Starts PandaMarketingListActivity with userId and plcId extras and checks its list of marketing
 * activities from the test server. It also checks the page Intent that a row click starts, and the
 * empty and failed states shown through the iv_refresh image. The second test edits the server's
 * media data in place and points media.server at a closed port to reach those states. It then taps
 * the image to load the list again.
 */
package com.beltezo.media.medialib.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltezo.media.medialib.MediaTestBase;
import com.beltezo.media.medialib.PandaMediaManager;
import com.beltezo.media.medialib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PandaMarketingListActivityTest extends MediaTestBase {

    private static PandaMarketingListActivity start() {
        // userId and plcId go from this Intent into the page Intent that a row starts.
        Intent intent = new Intent().putExtra("userId", "u1").putExtra("plcId", "reward");
        return Robolectric.buildActivity(PandaMarketingListActivity.class, intent).setup().get();
    }

    /** The running and coming activities with banner, title, description and dates; a row opens its page. */
    @Test
    public void listOpensTheActivityPage() throws Exception {
        initMedia("jilin_bus");
        PandaMarketingListActivity activity = start();
        ListView list = activity.findViewById(R.id.lv_marketing);
        // The test waits for both rows and for the list to become visible.
        await(() -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("签到领积分", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("连续签到七天，积分翻倍", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("2024-03-01-2099-06-30", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The page URL is built from the server address, the activity id twice, isShare=0, the
        // device id and the user id. Unlike the pop-up, no title extra is sent.
        assertEquals(server.url() + "/media/page/activity?id=A2&isShare=0&activityId=A2&deviceId="
                + PandaMediaManager.DeviceId + "&userId=u1", page.getStringExtra("url"));
        assertEquals("A2", page.getStringExtra("activityId"));
        assertEquals("reward", page.getStringExtra("plcId"));
        assertFalse(page.hasExtra("title"));
    }

    /** No activity shows ic_no_activity; a failure ic_no_network, whose tap loads again. */
    @Test
    public void emptyAndFailedLists() throws Exception {
        initMedia("jilin_bus");
        // Removing the first element twice empties the server's two-item activities array, so the
        // list comes back empty.
        server.data("media").getAsJsonObject().getAsJsonArray("activities").remove(0);
        server.data("media").getAsJsonObject().getAsJsonArray("activities").remove(0);
        View empty = start().findViewById(R.id.iv_refresh);
        // The wait also needs a background, since the image is checked by the resource it was
        // created from.
        await(() -> empty.isShown() && empty.getBackground() != null);
        assertEquals(R.drawable.ic_no_activity, shadowOf(empty.getBackground()).getCreatedFromResId());

        // Resets the server so the reload below finds both activities again and its request log
        // starts empty.
        server.reset();
        String media = System.getProperty("media.server");
        System.setProperty("media.server", "http://127.0.0.1:1");
        PandaMarketingListActivity activity = start();
        View failed = activity.findViewById(R.id.iv_refresh);
        try {
            await(() -> failed.isShown() && failed.getBackground() != null);
        } finally {
            System.setProperty("media.server", media);
        }
        assertEquals(R.drawable.ic_no_network, shadowOf(failed.getBackground()).getCreatedFromResId());
        // Tapping the failure image loads the list again, now with the real address restored.
        failed.performClick();
        ListView list = activity.findViewById(R.id.lv_marketing);
        // the list the server sent reaches the adapter on the main thread only, with its notify
        while (server.requests("/media/marketing/list").isEmpty() || server.answering()) {
            // Sleeping on the test thread leaves posted main-thread work unrun, so the adapter
            // still shows 0 rows. The update arrives in the await below.
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertEquals(0, list.getAdapter().getCount());
        await(() -> list.getAdapter().getCount() == 2 && list.isShown() && !failed.isShown());
    }
}
