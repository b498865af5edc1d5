/*
 * Stand-in for the FengFei ad SDK's news feed (the FengFei SDK and its news service are not served;
 * an ad service is not rebuilt). A page of placeholder items, one of each row type with hot and
 * other sources and two ads, is handed to the listener on the main thread: DEFAULT and DOWN give
 * the first page, UP the next, and after PAGES pages the feed is empty; without an app id it
 * reports an error. An ad row's container gets a placeholder ad with the word 广告.
 */
package com.fengfei.ffadsdk.AdViews.informationflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.fengfei.ffadsdk.AdViews.Layout.FFNativeExpress;
import com.fengfei.ffadsdk.AdViews.Native.FFNativeInfo;
import com.fengfei.ffadsdk.AdViews.Native.FFNativeLoadListener;
import com.fengfei.ffadsdk.AdViews.Native.FFNativeShowListener;
import com.fengfei.ffadsdk.AdViews.Native.FFNativeViewContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFInformationApi {
    public static final int PAGES = 3;
    /** The error code when the SDK has no app id. */
    public static final int ERROR_NO_APP = 1001;
    /** A page: row type and source of each item; an ad has no title. */
    private static final String[][] PAGE = {{"titleimg", "城市晚报"}, {"slideimg", "新华社"}, {"ad", "广告"},
            {"bigimg", "城市晚报"}, {"singletitle", "人民日报"}, {"titleimg", "新华社"}, {"titleimg", "城市晚报"}, {"ad", "广告"}};

    public static class Action {
        public static final String DEFAULT = "default";
        public static final String DOWN = "down";
        public static final String UP = "up";
    }

    private final Context context;
    private final String appId;
    private final InformationFlowListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<FFNativeViewContainer> containers = new ArrayList<>();
    private int page;

    public FFInformationApi(Context context, String appId, InformationFlowListener listener) {
        this.context = context;
        this.appId = appId;
        this.listener = listener;
    }

    public void loadInformationFlow(final String channel, String dataid, final String action) {
        main.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onInformationFlowError(ERROR_NO_APP);
                return;
            }
            page = Action.UP.equals(action) ? page + 1 : 0;
            if (page >= PAGES) {
                listener.onNoInformation();
                return;
            }
            List<InformationFlowData> items = new ArrayList<>();
            for (String[] row : PAGE) {
                InformationFlowData item = new InformationFlowData();
                item.view = row[0];
                item.source = row[1];
                item.title = "ad".equals(row[0]) ? null : channel + "资讯 " + (page * PAGE.length + items.size() + 1);
                item.thumbnail = "";
                item.iimage = Arrays.asList("", "", "");
                items.add(item);
            }
            listener.onInformationFlowLoaded(items);
        });
    }

    /** Forgets the pages and the ad containers. */
    public void clear() {
        page = 0;
        containers.clear();
    }

    public View getAdContainer(InformationFlowData data, FFNativeLoadListener loadListener) {
        FFNativeViewContainer container = new FFNativeViewContainer(context);
        containers.add(container);
        setAdContainer(data, container, loadListener);
        return container;
    }

    /** Whether a container shows this item's ad now. */
    public boolean isCurrentAd(InformationFlowData data) {
        for (FFNativeViewContainer container : containers) {
            if (container.shown == data) {
                return true;
            }
        }
        return false;
    }

    /** Binds the container to the item; its ad is loaded and handed to the container's listener. */
    public void setAdContainer(final InformationFlowData data, final FFNativeViewContainer container, FFNativeLoadListener loadListener) {
        container.item = data;
        container.listener = loadListener;
        main.post(() -> {
            if (container.item == data && container.shown != data) {
                ArrayList<FFNativeInfo> ads = new ArrayList<>();
                ads.add(new FFNativeInfo(0, new FFNativeExpress(context, null)));
                container.listener.onNativeAdReceived(ads);
            }
        });
    }

    /** Shows the ad in the item's container and reports its exposure; a tap reports a click. */
    public void renderAd(InformationFlowData data, View adView, final FFNativeShowListener showListener) {
        for (FFNativeViewContainer container : containers) {
            if (container.item == data) {
                container.removeAllViews();
                container.addView(adView);
                container.shown = data;
                adView.setOnClickListener(v -> showListener.onNativeAdClicked());
                showListener.onNativeAdExposured();
                return;
            }
        }
        showListener.onNativeAdShowFail("no container");
    }

    /** Exposure and click reports go to the news service, which the stand-in does not have. */
    public void onScrolledExpouse(AbsListView listView) {
    }

    public void onExpouse(View view, InformationFlowData data) {
    }

    public void onClick(View view, InformationFlowData data) {
    }
}
