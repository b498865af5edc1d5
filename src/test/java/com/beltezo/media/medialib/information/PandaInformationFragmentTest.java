/*
 * Shows PandaInformationFragment inside a Robolectric activity, with channel and data id
 * arguments, and checks the rows its list adapter builds from the news feed. row turns each
 * InformationFlowData item into its view type plus its title, so one list comparison covers both
 * order and ad placement. Clicks reach the test through the fragment's ItemClickListener and are
 * collected in clicks. The second test covers refresh, load-more, the empty-feed toast, and the
 * failure toast shown when no ad config is cached.
 */
package com.beltezo.media.medialib.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltezo.media.medialib.MediaTestBase;
import com.beltezo.media.medialib.utils.PandaSharedPreference;
import com.fengfei.ffadsdk.AdViews.informationflow.InformationFlowData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PandaInformationFragmentTest extends MediaTestBase {
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();

    private PandaInformationFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PandaInformationFragment feed = new PandaInformationFragment();
        Bundle arguments = new Bundle();
        arguments.putString("channel", "吉林");
        arguments.putString("dataid", "7");
        feed.setArguments(arguments);
        feed.setItemClickListener(new PandaInformationFragment.ItemClickListener() {
            public void adClick() { clicks.add("ad"); }
            public void itemClick() { clicks.add("item"); }
        });
        // commitNow attaches the fragment at once, so its refreshLayout and list already exist
        // when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        return feed;
    }

    private static String row(ListAdapter adapter, int position) {
        InformationFlowData data = (InformationFlowData) adapter.getItem(position);
        // Ad rows have no title, so they appear as their view type alone, as "ad".
        return data.view + (data.title == null ? "" : " " + data.title);
    }

    /** A refreshed page: the single title first, hot sources next with their label, ads every 6th; clicks reported. */
    @Test
    public void feedRowsByTypeAndClicks() throws Exception {
        initMedia("jilin_bus");
        PandaInformationFragment feed = show();
        // The ListView is the refresh layout's second child.
        ListView list = (ListView) feed.refreshLayout.getChildAt(1);
        ListAdapter adapter = list.getAdapter();
        // The first page fills nine adapter items, and the test compares the first eight.
        await(() -> adapter.getCount() == 9);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            rows.add(row(adapter, i));
        }
        // In this page the two ads sit at positions 5 and 7.
        assertEquals(Arrays.asList("singletitle 吉林资讯 5", "slideimg 吉林资讯 2", "titleimg 吉林资讯 6", "titleimg 吉林资讯 1",
                "bigimg 吉林资讯 4", "ad", "titleimg 吉林资讯 7", "ad"), rows);

        // Row 1 comes from a hot source. It shows the source name and a visible label, and its
        // image container holds three children.
        View hot = adapter.getView(1, null, list);
        assertEquals("吉林资讯 2", ((TextView) hot.findViewById(android.R.id.title)).getText().toString());
        assertEquals("新华社", ((TextView) hot.findViewById(android.R.id.content)).getText().toString());
        assertTrue(hot.findViewById(android.R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(3, ((ViewGroup) hot.findViewById(android.R.id.icon1)).getChildCount());
        // Row 3 hides the label, and its click is reported as item.
        View other = adapter.getView(3, null, list);
        assertFalse(other.findViewById(android.R.id.message).getVisibility() == View.VISIBLE);
        other.performClick();

        // An ad row's container is filled later, so the test waits until it holds one child.
        ViewGroup ad = (ViewGroup) adapter.getView(5, null, list);
        await(() -> ad.getChildCount() == 1);
        ad.getChildAt(0).performClick();
        // a new row for the ad shown is bound only through getAdContainer: its ad's click is heard too
        View shown = ad.getChildAt(0);
        // Asking for row 5 again puts a new ad view into the same container. The wait detects this
        // by comparing object identity with the old view.
        adapter.getView(5, null, list);
        await(() -> ad.getChildAt(0) != shown);
        ad.getChildAt(0).performClick();
        // The expected clicks are one item click followed by two ad clicks, one for each ad view.
        assertEquals(Arrays.asList("item", "ad", "ad"), clicks);
    }

    /** Refresh starts again, load-more appends unlabelled pages until the feed is empty; no FengFei app fails. */
    @Test
    public void refreshLoadMoreEmptyAndFailure() throws Exception {
        initMedia("jilin_bus");
        PandaInformationFragment feed = show();
        ListView list = (ListView) feed.refreshLayout.getChildAt(1);
        await(() -> list.getAdapter().getCount() == 9);

        // Load-more appends eight items, taking the count from 9 to 17, and the first appended
        // item is titleimg 9.
        feed.onLoadMore();
        await(() -> list.getAdapter().getCount() == 17);
        assertEquals("titleimg 吉林资讯 9", row(list.getAdapter(), 8));
        // Item 9 is a hot-source row again, but rows on appended pages show no label.
        View hot = list.getAdapter().getView(9, null, list);
        assertEquals("新华社", ((TextView) hot.findViewById(android.R.id.content)).getText().toString());
        assertFalse(hot.findViewById(android.R.id.message).getVisibility() == View.VISIBLE);

        // Refreshing is turned on first, so the wait can see it turned off once the list is
        // replaced by a fresh nine items.
        feed.refreshLayout.setRefreshing(true);
        feed.onRefresh();
        await(() -> list.getAdapter().getCount() == 9 && !feed.refreshLayout.isRefreshing());
        assertEquals("singletitle 吉林资讯 5", row(list.getAdapter(), 0));

        // Three more loads are queued until the feed runs out and the empty toast appears. The
        // count stops at 25, which is 9 plus two pages of 8.
        feed.onLoadMore();
        feed.onLoadMore();
        feed.onLoadMore();
        await(() -> "获取资讯为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, list.getAdapter().getCount());

        // Clearing the cached config before showing a new fragment makes its feed fail, which the
        // failure toast shows.
        PandaSharedPreference.putData("AD_MESSAGE_DATA", "");
        show();
        await(() -> "获取资讯失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
