/*
 * Shows the marketing activities the server returns for one user, and opens a chosen one in a web
 * view. onCreate reads the user and placement ids from the intent, builds the list and its
 * adapter, then fetches on a worker thread. Each outcome is posted to the main thread through
 * mHandler, which hides the loader and shows either the list or an empty view whose image tells
 * "no network" from "no activity". Only the no-network state lets a tap on that image retry. A row
 * tap builds the page URL from the row's entry plus device and user ids.
 */
package com.beltezo.media.medialib.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltezo.media.medialib.PandaMediaManager;
import com.beltezo.media.medialib.R;
import com.beltezo.media.medialib.marketing.model.PandaJsonMarketingListModel;
import com.beltezo.media.medialib.marketing.model.PandaJsonMarketingListResult;
import com.beltezo.media.medialib.marketing.view.PandaPBLoadingView;
import com.beltezo.media.medialib.marketing.web.PandaWebviewActivity;
import com.beltezo.media.medialib.utils.PandaServerUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表页
 */
public class PandaMarketingListActivity extends Activity {

    /**
     * Both come from the launching intent in initData and are read later by row clicks and by
     * fetches, including retries.
     */
    private String userId, mPlcId;
    private ListView lv_marketing;
    /**
     * Replaced wholesale on the main thread by getActivityList's result, just before the adapter
     * is notified; the adapter reads whichever list this field holds.
     */
    private List<PandaJsonMarketingListResult.MarketingListResp> activityList = new ArrayList<>();
    private MyAdapter adapter;
    private ImageButton iv_back;
    /**
     * Created with the activity, so it posts to the main looper; every view change after a fetch
     * goes through it.
     */
    private Handler mHandler = new Handler();
    private RelativeLayout rl_empty;
    private ImageView iv_empty;
    /**
     * True only after an empty response or a failed parse; it is the gate for the retry tap on the
     * empty image.
     */
    private boolean isNoNetwork = false;
    private PandaPBLoadingView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_marketing_list);
        initData();
        initView();
        // initData and initView must run first, because the fetch sends userId and its posted
        // results touch rl_empty, iv_empty, lv_marketing and adapter.
        getActivityList();
    }

    /**
     * Shows the loader, then calls the server off the main thread and ends in exactly one of four
     * posted outcomes: list shown, no activities (missing or empty list), or no network (empty
     * response or exception).
     */
    private void getActivityList() {
        showLoading("加载中...",true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, which is why it runs on this worker thread and not on the
                // main thread.
                final String json = PandaServerUtil.getMarketList(userId);
                // TextUtils.isEmpty treats null and "" alike, so either one means no network.
                if(TextUtils.isEmpty(json)){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            rl_empty.setVisibility(View.VISIBLE);
                            lv_marketing.setVisibility(View.GONE);
                            iv_empty.setBackgroundResource(R.drawable.ic_no_network);
                            isNoNetwork = true;
                        }
                    });
                }else{
                    try {
                        // Cleared as soon as any text arrives, so a valid reply with no activities
                        // does not re-enable the retry tap.
                        isNoNetwork = false;
                        // A malformed body, or a null model dereferenced on the next line, throws
                        // here and lands in the catch, which shows the no-network image.
                        PandaJsonMarketingListModel marketingListModel = new Gson().fromJson(json, PandaJsonMarketingListModel.class);
                        // With results or its list missing, the no-activity image is shown and
                        // activityList keeps its previous content behind the hidden list.
                        if(marketingListModel.results != null && marketingListModel.results.activityList != null){
                            final List<PandaJsonMarketingListResult.MarketingListResp> list = marketingListModel.results.activityList;
                            if(list.size() > 0){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list must be swapped before notifyDataSetChanged, or
                                        // the adapter would redraw from the old list.
                                        activityList = list;
                                        hideLoading();
                                        rl_empty.setVisibility(View.GONE);
                                        lv_marketing.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }else{
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        rl_empty.setVisibility(View.VISIBLE);
                                        lv_marketing.setVisibility(View.GONE);
                                        iv_empty.setBackgroundResource(R.drawable.ic_no_activity);
                                    }
                                });
                            }
                        }else{
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    rl_empty.setVisibility(View.VISIBLE);
                                    lv_marketing.setVisibility(View.GONE);
                                    iv_empty.setBackgroundResource(R.drawable.ic_no_activity);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                rl_empty.setVisibility(View.VISIBLE);
                                lv_marketing.setVisibility(View.GONE);
                                iv_empty.setBackgroundResource(R.drawable.ic_no_network);
                                isNoNetwork = true;
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private void initView() {
        iv_back = (ImageButton)findViewById(R.id.mark_back);
        lv_marketing = (ListView)findViewById(R.id.lv_marketing);
        rl_empty = (RelativeLayout)findViewById(R.id.rl_empty);
        iv_empty = (ImageView)findViewById(R.id.iv_refresh);
        // The adapter reads activityList directly; it starts empty, so no rows show until a
        // successful fetch posts its list.
        adapter = new MyAdapter();
        lv_marketing.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the no-activity image do nothing; only a failed fetch can be retried
                // this way.
                if(isNoNetwork){
                    getActivityList();
                }
            }
        });
        lv_marketing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //webview url拼接
                String url = activityList.get(position).activityUrl
                        +"&isShare=0"
                        +"&activityId="+activityList.get(position).activityId
                        +"&deviceId="+ PandaMediaManager.DeviceId
                        +"&userId="+userId;
                // The web page gets the built URL, the activity id and the placement id from the
                // launching intent.
                Intent intent = new Intent(PandaMarketingListActivity.this, PandaWebviewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("activityId", activityList.get(position).activityId);
                intent.putExtra("plcId",mPlcId);
                startActivity(intent);
            }
        });
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent != null) {
            // getStringExtra gives null when the extra is absent, and that null is still stored
            // and later appended to the URL as "null".
            userId = intent.getStringExtra("userId");
            // The page's watchAd grants its try to PandaMarketingManager.mUserId.
            PandaMarketingManager.mUserId = userId;
            mPlcId = intent.getStringExtra("plcId");
        }
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip the findViewById calls.
     */
    class ItemHolder {
        private ImageView ivImg;
        private TextView tvTitle, tvDesc, tvTime;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return activityList.size();
        }

        @Override
        public Object getItem(int position) {
            return activityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View view;
            // Rows are inflated only when the ListView has none to recycle; otherwise the cached
            // holder is reused and every field below is overwritten, so no old row data remains.
            if (convertView == null) {
                holder = new ItemHolder();
                view = View.inflate(PandaMarketingListActivity.this, R.layout.media_item_activity_list, null);
                holder.ivImg = (ImageView)view.findViewById(R.id.iv_img);
                holder.tvTitle = (TextView)view.findViewById(R.id.tv_title);
                holder.tvDesc = (TextView)view.findViewById(R.id.tv_desc);
                holder.tvTime = (TextView)view.findViewById(R.id.tv_time);
                view.setTag(holder);
            } else {
                holder = (ItemHolder)convertView.getTag();
                view = convertView;
            }
            // Start and end are joined by a hyphen, e.g. "A" and "B" give "A-B".
            holder.tvTime.setText(activityList.get(position).startDate + "-" + activityList.get(position).endDate);
            holder.tvDesc.setText(activityList.get(position).activityDescribe);
            holder.tvTitle.setText(activityList.get(position).activityName);
            // An empty or null banner URL falls back to the bundled ic_ad_banner image. fit()
            // scales to the ImageView's measured size, and noFade() skips the fade-in.
            if(TextUtils.isEmpty(activityList.get(position).bannerImgUrl)){
                Picasso.get().load(R.drawable.ic_ad_banner).fit().noFade().into(holder.ivImg);
            }else{
                Picasso.get().load(activityList.get(position).bannerImgUrl).fit().noFade().into(holder.ivImg);
            }
            return view;
        }
    }
    /**
     * Posts to the UI thread, so it can be called from any thread; the loading view is created
     * lazily and reused while the field holds it.
     */
    protected void showLoading(final String msg, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (PandaMarketingListActivity.this.loading == null) {
                    PandaMarketingListActivity.this.loading = new PandaPBLoadingView(PandaMarketingListActivity.this);
                }
                PandaMarketingListActivity.this.loading.showLoading(msg, cancelable);
            }
        });
    }

    /**
     * Drops the reference after hiding, so the next showLoading builds a fresh view; calling it
     * with no loader shown does nothing.
     */
    protected void hideLoading() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (PandaMarketingListActivity.this.loading != null) {
                    PandaMarketingListActivity.this.loading.hideLoading();
                }
                PandaMarketingListActivity.this.loading = null;
            }
        });
    }
}
