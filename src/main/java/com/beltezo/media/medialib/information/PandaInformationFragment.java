/*
 * Shows a swipe-to-refresh, load-more news feed whose items and ads come from FFInformationApi,
 * inside a fragment. setupDataView builds the views, creates the api with a listener and starts
 * the first load. Each loaded batch is appended to the shared list, reordered first when it came
 * from a first load or a pull-down. Every item's source then gets a one-digit marker that getView
 * strips for display and reads to decide the hot badge. The listener answers every load with
 * handler message 1, which stops whichever spinner is running; exposure is reported only while the
 * fragment is visible and the list is idle.
 */
package com.beltezo.media.medialib.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fengfei.ffadsdk.AdViews.Layout.FFExpressItemProvider;
import com.fengfei.ffadsdk.AdViews.Layout.FFImageView;
import com.fengfei.ffadsdk.AdViews.Native.FFNativeInfo;
import com.fengfei.ffadsdk.AdViews.Native.FFNativeLoadListener;
import com.fengfei.ffadsdk.AdViews.Native.FFNativeShowListener;
import com.fengfei.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.fengfei.ffadsdk.AdViews.informationflow.FFInformationApi;
import com.fengfei.ffadsdk.AdViews.informationflow.InformationFlowData;
import com.fengfei.ffadsdk.AdViews.informationflow.InformationFlowListener;
import com.fengfei.ffadsdk.AdViews.informationflow.layout.LoadMoreListView;
import com.fengfei.ffadsdk.Common.Util.FFAdLogger;
import com.fengfei.ffadsdk.Common.Util.FFShapeUtil;
import com.fengfei.ffadsdk.ui.fragment.FFAdBaseFragment;
import com.google.gson.Gson;
import com.beltezo.media.medialib.R;
import com.beltezo.media.medialib.data.PandaAdMessageDataPanda;
import com.beltezo.media.medialib.data.PandaAdResponseData;
import com.beltezo.media.medialib.utils.ConvertUtil;
import com.beltezo.media.medialib.utils.PandaSharedPreference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own pull-down listener (onRefresh) and pull-up listener (onLoadMore), so both
 * gestures funnel into loadData with a different action.
 */
public class PandaInformationFragment extends FFAdBaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Read from the fragment arguments in initData and passed unchanged to every
     * loadInformationFlow call.
     */
    private String channel, dataid;
    private FFInformationApi api;
    private InformationAdapter adapter;
    /**
     * Stays null until setupDataView runs, which is why onRefresh and onLoadMore test it before
     * touching the views or the api.
     */
    private List<InformationFlowData> list;
    public SwipeRefreshLayout refreshLayout;
    private LoadMoreListView loadMoreListView;
    /**
     * Set by loadData just before each request and read later by the async listener to choose the
     * reordering path, so it reflects whichever load was started last.
     */
    boolean toCompare = false;

    private PandaAdMessageDataPanda pandaAdMessageData;
    public ItemClickListener itemClickListener;

    /**
     * Mirrors setUserVisibleHint; exposure is reported only while this is true.
     */
    private boolean isVisible;

    /**
     * Cached per row view; view keeps the data's view string from creation so a recycled row can
     * be told apart as ad or content.
     */
    class InformationViewHolder {
        private FFImageView icon;
        private TextView title, from, message;
        private LinearLayout images;
        private String view;

    }

    /**
     * Pulls channel and dataid from the arguments; getArguments() must be non-null here.
     */
    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        channel = getArguments().getString("channel");
        dataid = getArguments().getString("dataid");
    }

    /**
     * When the page becomes visible after its views exist, the rows already on screen are reported
     * at once instead of waiting for a scroll.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisible && api != null && loadMoreListView != null) {
            api.onScrolledExpouse(loadMoreListView);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callbacks fired after an ad or a content row is clicked; they are invoked without a null
     * check, so setItemClickListener must be called before the user can click.
     */
    public interface ItemClickListener {
        void adClick();

        void itemClick();

    }

    /**
     * 下拉
     */
    @Override
    public void onRefresh() {
        // A pull-down is ignored while a load-more is running; otherwise the old items, the
        // adapter view and the api state are all cleared before the fresh DOWN request.
        if (list != null && !loadMoreListView.isLoadingMore()) {
            list.clear();
            adapter.notifyDataSetChanged();
            api.clear();
            loadData(FFInformationApi.Action.DOWN);
        } else {
            // Stops the spinner straight away, because no request was sent that would later send
            // message 1.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 上拉
     */
    @Override
    public void onLoadMore() {
        // Load-more is skipped while a pull-down refresh is still in progress, so the two requests
        // never overlap.
        if (list != null && !refreshLayout.isRefreshing()) {
            loadData(FFInformationApi.Action.UP);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Message 1 is sent by every listener callback (loaded, empty or error), so whichever
        // spinner started the request is stopped in each outcome; message 2 jumps the list back to
        // its first row.
        if (msg.what == 1) {
            if (loadMoreListView.isLoadingMore())
                loadMoreListView.onLoadMoreComplete();
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        } else if (msg.what == 2) {
            if (loadMoreListView != null)
                loadMoreListView.setSelectionFromTop(0, 0);
        }
    }

    @Override
    protected View setupDataView() {

        // The stored ad configuration JSON is parsed and converted to supply the app id handed to
        // FFInformationApi below.
        String result = (String) PandaSharedPreference.getData("AD_MESSAGE_DATA", "");
        PandaAdResponseData pandaAdMessageResponse = new Gson().fromJson(result, PandaAdResponseData.class);
        pandaAdMessageData = ConvertUtil.response2Data(pandaAdMessageResponse);
        // The refresh layout wraps the list and is the view returned to the base fragment.
        refreshLayout = new SwipeRefreshLayout(mActivity);
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(FFShapeUtil.getColor("#F54343"));

        loadMoreListView = new LoadMoreListView(mActivity);
        loadMoreListView.setOnLoadMoreListener(this);
        refreshLayout.addView(loadMoreListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The list is created after loadMoreListView, so once list is non-null the views it guards
        // in onRefresh and onLoadMore exist too.
        list = new ArrayList<InformationFlowData>();
        adapter = new InformationAdapter(mActivity);
        loadMoreListView.setAdapter(adapter);
        loadMoreListView.setCacheColorHint(0);
        loadMoreListView.setDividerHeight(1);
        loadMoreListView.setVerticalScrollBarEnabled(false);
        loadMoreListView.setBackgroundColor(Color.WHITE);
        // Replaces the footer progress spinner's drawable; the footer must contain
        // android.R.id.progress.
        ProgressBar progressBar = (ProgressBar) loadMoreListView.getFooter().findViewById(android.R.id.progress);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ff_progress_loading));

        // The listener receives each batch asynchronously; toCompare, set by the loadData call
        // that started the request, picks between the reordering path and a plain append.
        api = new FFInformationApi(mActivity, pandaAdMessageData.adAppData.ffAppId, new InformationFlowListener() {
            @Override
            public void onInformationFlowLoaded(List list) {
                //单图优化分组
                if (toCompare) {
                    List<InformationFlowData> nodata = new ArrayList<>();
                    List<InformationFlowData> tempList = new ArrayList<>();
                    List<InformationFlowData> sortList = new ArrayList<>();
                    InformationFlowData topImage = null;
                    //取出大图单标题项
                    tempList.addAll(list);
                    // Stops taking items once topImage is set, so only the first single-title item
                    // is moved.
                    for (int i = 0; i < tempList.size(); i++) {
                        // The first single-title item is pulled out here so it can lead the batch,
                        // ahead of the sorted items; any later one stays among them.
                        if (topImage == null && tempList.get(i).view.equals("singletitle")) {
                            topImage = tempList.get(i);
                            tempList.remove(i);
                        }
                    }
                    //按标题是否为空分成两个列表
                    for (int i = 0; i < tempList.size(); i++) {
                        // Items with an empty title are held back and spread through the batch
                        // later instead of being sorted.
                        if (TextUtils.isEmpty(tempList.get(i).title)) {
                            nodata.add(tempList.get(i));
                        } else {
                            sortList.add(tempList.get(i));
                        }
                    }

                    //排序 头条来源排在前面
                    Collections.sort(sortList, new Comparator<InformationFlowData>() {
                        // Puts items whose source is in HotKey before the others and treats
                        // everything else as equal; Collections.sort is stable, so the original
                        // order inside each group is kept.
                        public int compare(InformationFlowData left, InformationFlowData right) {
                            if (isTouTiao(right.source) && isTouTiao(left.source)) {
                                return 0;
                            } else {
                                if (isTouTiao(right.source) && !isTouTiao(left.source)) {
                                    return 1;
                                } else {
                                    if (!isTouTiao(right.source) && isTouTiao(left.source)) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            }
                        }
                    });

                    //把大图放到第一个
                    if (topImage != null)
                        sortList.add(0, topImage);
                    //无标题项每隔6个位置插入
                    for (int i = 0; i < nodata.size(); i++) {
                        // Untitled item i goes to index (i+1)*6-1 or the end, whichever is
                        // smaller; with 10 sorted items and 2 untitled ones, the first lands at
                        // index 5 and the second at min(11, 11), which is the end.
                        sortList.add(Math.min((i + 1) * 6 - 1, sortList.size()), nodata.get(i));
                    }

                    // The trailing "1" marks items from a sorted batch; getView strips this last
                    // character for display and shows the hot badge only when it is "1".
                    for (int i = 0; i < sortList.size(); i++) {
                        String temp = sortList.get(i).source;
                        sortList.get(i).source = temp + "1";
                    }
                    // The batch is appended; for DOWN the list was already cleared in onRefresh,
                    // so it effectively replaces the feed.
                    PandaInformationFragment.this.list.addAll(sortList);
                } else {
                    //给source在最后一位补一个数字
                    for (int i = 0; i < list.size(); i++) {
                        // Load-more batches get marker "0", so their items never show the hot
                        // badge even when the source is in HotKey.
                        String temp = ((InformationFlowData) list.get(i)).source;
                        ((InformationFlowData) list.get(i)).source = temp + "0";
                    }
                    PandaInformationFragment.this.list.addAll(list);
                }

                // Redraws the list with the new items, then message 1 ends any running spinner.
                adapter.notifyDataSetChanged();
                getDefaultHandler().sendEmptyMessage(1);
            }

            @Override
            public void onNoInformation() {
                FFAdLogger.e("获取资讯为空");
                Toast.makeText(mActivity, "获取资讯为空", Toast.LENGTH_SHORT).show();
                // Empty and failed loads also send message 1 so the refresh or load-more indicator
                // does not stay on.
                getDefaultHandler().sendEmptyMessage(1);
            }

            @Override
            public void onInformationFlowError(int errorCode) {
                FFAdLogger.e("获取资讯失败");
                Toast.makeText(mActivity, "获取资讯失败", Toast.LENGTH_SHORT).show();
                getDefaultHandler().sendEmptyMessage(1);
            }
        });

        // The first request runs as DEFAULT, which takes the same reordering path as a pull-down.
        loadData(FFInformationApi.Action.DEFAULT);
        // Rows are reported as exposed only when scrolling has settled and the page is visible.
        loadMoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                // Reports the rows on screen once a fling or drag ends.
                if (scrollState == SCROLL_STATE_IDLE && isVisible) {
                    api.onScrolledExpouse(view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires after layout changes with no scrolling, such as new data
                // arriving; the idle check keeps the report from repeating on every frame of a
                // real scroll.
                if (scrollState == SCROLL_STATE_IDLE && isVisible) {
                    api.onScrolledExpouse(view);
                }
            }
        });
        return refreshLayout;
    }

    private void loadData(String action) {
        // Only DOWN and DEFAULT loads are reordered; every other action, such as UP, is appended
        // as received.
        if (action.equals(FFInformationApi.Action.DOWN) || action.equals(FFInformationApi.Action.DEFAULT)) {
            toCompare = true;
        } else {
            toCompare = false;
        }
        // Any exception thrown by the request is printed and not passed on.
        try {
            api.loadInformationFlow(channel, dataid, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Source names matched exactly by isTouTiao; these items sort first and can get the hot badge.
     */
    private String[] HotKey = {"环球网", "澎湃新闻", "每日新闻网", "中国新闻网", "21世纪经济报道", "证券时报", "时代周报", "观察者网", "人民日报", "《封面》",
            "央视网", "国际金融报社", "第一财经", "每日经济新闻", "中央纪委国家监委网站", "凤凰网特别报道", "北京青年报", "央广网", "新京报", "新华社", "央视新闻客户端",
            "参考信息", "中国青年报", "36氪", "中国经营报", "中国新闻周刊", "中国国家地理地道风物", "虎嗅网", "央视新闻", "凤凰卫视"};

    /**
     * Linear exact-string match of source against each HotKey entry; source must not be null.
     */
    public boolean isTouTiao(String source) {
        if (HotKey != null) {
            for (int i = 0; i < HotKey.length; i++) {
                if (source.equals(HotKey[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adapter over the shared list; each row layout is chosen from the item's view string, and ad
     * rows are handed to the api to fill.
     */
    class InformationAdapter extends BaseAdapter {
        private Context context;

        public InformationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getViewTypeCount() {
            // Six types are declared although only 0 to 4 are returned here; ListView recycles a
            // convertView only into a row of the same type.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            InformationFlowData data = getItem(position);
            if ("titleimg".equals(data.view)) {
                return 0;
            }
            if ("slideimg".equals(data.view)) {
                return 1;
            }
            if ("bigimg".equals(data.view)) {
                return 2;
            }
            if ("ad".equals(data.view)) {
                return 3;
            }
            if ("singletitle".equals(data.view)) {
                return 4;
            }
            // BaseAdapter returns 0 here, so an unknown view string is laid out like "titleimg".
            return super.getItemViewType(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public InformationFlowData getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Ad type 0 supplies its own view, types 1 and 2 get a view built by
         * FFExpressItemProvider, and any other type passes null to renderAd.
         */
        View getAdView(FFNativeInfo ad) {
            int type = ad.getAdType();
            if (type == 0) {
                return ad.getChildView();
            } else if (type == 1 || type == 2) {
                return FFExpressItemProvider.getAdItemView(this.context, ad);
            } else {
                return null;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is built from the item type; a recycled one reuses the holder in its
            // tag, which matches because recycling is per view type.
            final InformationFlowData data = getItem(position);
            View view = null;
            InformationViewHolder holder;
            if (convertView == null) {
                holder = new InformationViewHolder();
                int type = getItemViewType(position);
                // An ad row's view is the container returned by the api, filled later when the
                // first received ad is rendered into it.
                if (type == 3) {
                    view = api.getAdContainer(data, new FFNativeLoadListener() {
                        @Override
                        public void onNativeAdReceived(ArrayList<FFNativeInfo> arrayList) {
                            if (arrayList == null || arrayList.isEmpty()) {
                                return;
                            }
                            // Only the first ad in the received list is rendered.
                            View adview = getAdView(arrayList.get(0));
                            api.renderAd(data, adview, new FFNativeShowListener() {
                                @Override
                                public void onNativeAdShowFail(String msg) {
                                    FFAdLogger.i("PandaInformationFragment-onNativeAdShowFail:" + msg);
                                }

                                @Override
                                public void onNativeAdClicked() {
                                    // Calls into the host only through itemClickListener, which
                                    // must be set.
                                    itemClickListener.adClick();
                                    FFAdLogger.i("PandaInformationFragment-onNativeAdClicked");
                                }

                                @Override
                                public void onNativeAdExposured() {
                                    FFAdLogger.i("PandaInformationFragment-onNativeAdExposured");
                                }
                            });
                        }

                        @Override
                        public void onNativeAdReceiveFailed(String msg) {
                            FFAdLogger.i("PandaInformationFragment-onNativeAdReceiveFailed:" + msg);
                        }

                        @Override
                        public void onDownloadStatusChange(int status) {

                        }
                    });
                } else {
                    // Each non-ad type gets its own layout; the holder lookups below yield null
                    // for ids a layout lacks, which is why they are null-checked later.
                    if (type == 0) {
                        view = PandaInformationUtil.getFlowTextImg(context);
                    }
                    if (type == 1) {
                        view = PandaInformationUtil.getFlowGroupImgs(context, data);
                    }
                    if (type == 2) {
                        view = PandaInformationUtil.getFlowSingleImg(context);
                    }
                    if (type == 4) {
                        view = PandaInformationUtil.getFlowText(context);
                    }
                    // Every non-ad layout must contain android.R.id.title, since the title is set
                    // without a null check.
                    holder.icon = view.findViewById(android.R.id.icon);
                    holder.title = view.findViewById(android.R.id.title);
                    holder.images = view.findViewById(android.R.id.icon1);
                    holder.from = view.findViewById(android.R.id.content);//来源
                    //添加热点标识
                    holder.message = view.findViewById(android.R.id.message);
                }
                // Both paths tag the view with the holder so a recycled row can be identified.
                holder.view = data.view;
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (InformationViewHolder) view.getTag();
            }

            if ("ad".equals(holder.view)) {
                // A recycled ad container may still hold a different item's ad, so it is rebound
                // only when the api reports it is not showing this item's ad.
                if (!api.isCurrentAd(data)) {
                    api.setAdContainer(data, (FFNativeViewContainer) view, new FFNativeLoadListener() {
                        @Override
                        public void onNativeAdReceived(ArrayList<FFNativeInfo> arrayList) {
                            if (arrayList == null || arrayList.isEmpty()) {
                                return;
                            }
                            View adView = getAdView(arrayList.get(0));
                            api.renderAd(data, adView, new FFNativeShowListener() {
                                @Override
                                public void onNativeAdShowFail(String msg) {
                                    FFAdLogger.i("PandaInformationFragment-onNativeAdShowFail:" + msg);
                                }

                                @Override
                                public void onNativeAdClicked() {
                                    itemClickListener.adClick();
                                    FFAdLogger.i("PandaInformationFragment-onNativeAdClicked");
                                }

                                @Override
                                public void onNativeAdExposured() {
                                    FFAdLogger.i("PandaInformationFragment-onNativeAdExposured");
                                }
                            });
                        }

                        @Override
                        public void onNativeAdReceiveFailed(String msg) {
                            FFAdLogger.i("PandaInformationFragment-onNativeAdReceiveFailed:" + msg);
                        }

                        @Override
                        public void onDownloadStatusChange(int status) {

                        }
                    });
                }
            } else {
                holder.title.setText(data.title);
                // The last character is the 0 or 1 marker added when the batch loaded, so it is
                // cut off before display; for "新华社1" the row shows "新华社".
                if (holder.from != null) {
                    //去掉末位标记
                    holder.from.setText(data.source.substring(0, data.source.length() - 1));
                }
                if (holder.message != null) {
                    holder.message.setText("热点");
                    // The badge needs both a listed source and marker "1", so only items from a
                    // first load or pull-down can show it.
                    if (isTouTiao(data.source.substring(0, data.source.length() - 1))) {
                        if (data.source.substring(data.source.length() - 1, data.source.length()).equals("1")) {
                            holder.message.setVisibility(View.VISIBLE);
                        } else {
                            holder.message.setVisibility(View.GONE);
                        }
                    } else {
                        holder.message.setVisibility(View.GONE);
                    }
                }
                if (holder.icon != null) {
                    // Clears the previous image of a recycled row before Picasso loads the new
                    // one.
                    holder.icon.getImageView().setImageURI(null);
                    // An empty thumbnail shows the bundled default image; both paths round the
                    // corners by 5 dp.
                    if (TextUtils.isEmpty(data.thumbnail)) {
                        //默认图
                        Picasso.get()
                                .load(R.drawable.ic_ad_banner)
                                .noFade()
                                .fit()
                                .transform(new PandaRoundTransform(dip2px(getContext(),
                                        5.0F)))
                                .into(holder.icon.getImageView());
                    } else {
                        Picasso.get()
                                .load(data.thumbnail)
                                .noFade()
                                .fit()
                                .transform(new PandaRoundTransform(dip2px(getContext(),
                                        5.0F)))
                                .into(holder.icon.getImageView());
                    }
                }
                if (holder.images != null) {
                    // One image slot per child of the images container, filled from iimage by the
                    // same index.
                    for (int i = 0; i < holder.images.getChildCount(); i++) {
                        // Failures are caught per slot, so a missing url or a child that is not an
                        // FFImageView skips only that slot and the loop goes on.
                        try {
                            final FFImageView imageView = (FFImageView) holder.images.getChildAt(i);
                            // An empty url for a slot falls back to the default image, like the
                            // single thumbnail above.
                            if (TextUtils.isEmpty((CharSequence) data.iimage.get(i))) {
                                //默认图
                                Picasso.get()
                                        .load(R.drawable.ic_ad_banner)
                                        .noFade()
                                        .fit()
                                        .transform(new PandaRoundTransform(dip2px(getContext(),
                                                5.0F)))
                                        .into(imageView.getImageView());
                            } else {
                                Picasso.get()
                                        .load((String) data.iimage.get(i))
                                        .noFade()
                                        .fit()
                                        .transform(new PandaRoundTransform(dip2px(getContext(),
                                                5.0F)))
                                        .into(imageView.getImageView());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Exposure is reported to the api each time a content row is bound.
                api.onExpouse(view, data);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The api is told of the click first, then the host through
                        // itemClickListener.
                        api.onClick(view, data);
                        itemClickListener.itemClick();
                    }
                });
            }
            return view;
        }
    }

    /**
     * Converts dp to pixels and rounds to nearest: 5 dp at density 3.0 gives 15.5, truncated to
     * 15; at density 2.0 it gives 10.5, so 10.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean isLoadEnd() {
        return false;
    }
}
