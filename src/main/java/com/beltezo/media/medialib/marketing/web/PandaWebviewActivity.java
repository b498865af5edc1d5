/*
 * Hosts a marketing web page in a DSBridge WebView and links the page's JavaScript to a rewarded
 * ad. onCreate reads url, activityId, title and plcId from the intent, binds the views and builds
 * the handler, then configures the WebView and loads the url. Page calls travel through PandaJsApi
 * and PandaHandler into handleMsg on the main thread. backAction closes the screen, and watchAd
 * starts a reward ad when a placement id is present. When that ad closes, a background thread
 * reports it with PandaServerUtil.addTime, and on success it calls the page's reLoadCount handler.
 */
package com.beltezo.media.medialib.marketing.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltezo.media.medialib.R;
import com.beltezo.media.medialib.listener.PandaRewardListener;
import com.beltezo.media.medialib.marketing.PandaMarketingManager;
import com.beltezo.media.medialib.marketing.model.PandaJsonBaseModel;
import com.beltezo.media.medialib.marketing.view.PandaPBLoadingView;
import com.beltezo.media.medialib.reword.PandaRewardManager;
import com.beltezo.media.medialib.utils.PandaServerUtil;

import wendu.dsbridge.DWebView;

public class PandaWebviewActivity extends Activity implements PandaHandler.HandleMsgListener, View.OnClickListener {

    private DWebView dWebView;

    private RelativeLayout rl_loading;
    private ProgressBar pb;
    private ImageView animation_progress;
    private AnimationDrawable animationDrawable;

    private ImageButton mark_back;
    private ImageButton mark_close;
    private TextView tv_title;
    private String url;
    private String activityId;
    private PandaHandler mHandler;
    private String title;
    private String mPlcId;
    private PandaRewardManager rewardManager;
    private PandaPBLoadingView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_webview);

        // The order matters: afterviews shows the title read here, and it builds the mHandler that
        // initResource passes to PandaJsApi, so reordering would hand the bridge a null handler.
        initIntent();
        afterviews();
        initResource();
    }

    private void initResource() {
        WebSettings webSettings = dWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        // The geolocation database lives in the app-private "database" directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The cache is bypassed, so each visit fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.supportMultipleWindows();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // A null namespace registers backAction and watchAd under their bare names for the page to
        // call.
        dWebView.addJavascriptObject(new PandaJsApi(mHandler), null);
        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError sslerror) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        dWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar and the overlay. Below 100, a hidden bar is shown
                // again and its animation restarted once, and later values only move the bar: a
                // load at 30 re-shows it, and 60 just updates it.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                    animationDrawable.stop();
                    rl_loading.setVisibility(View.GONE);
                } else {
                    if (pb.getVisibility() == View.GONE) {
                        pb.setVisibility(View.VISIBLE);
                        animationDrawable.start();
                        rl_loading.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        dWebView.loadUrl(url);
    }

    private void afterviews() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dWebView = this.findViewById(R.id.web);
        pb = this.findViewById(R.id.pb);
        rl_loading = this.findViewById(R.id.rl_loading);
        mark_back = this.findViewById(R.id.mark_back);
        mark_close = this.findViewById(R.id.mark_close);

        tv_title = this.findViewById(R.id.tv_title);

        animation_progress = this.findViewById(R.id.animation_progress);
        // The cast assumes the layout gives this ImageView an AnimationDrawable.
        animationDrawable = (AnimationDrawable) animation_progress.getDrawable();
        // The animation starts at once, so the overlay animates before the first progress
        // callback.
        animationDrawable.start();

        // Built here on the main thread with this activity as its weakly held context, so page
        // calls are delivered to handleMsg on the UI thread.
        mHandler = new PandaHandler(this);
        mHandler.setListener(this);

        mark_back.setOnClickListener(this);
        mark_close.setOnClickListener(this);
        tv_title.setText(title);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Missing extras leave fields null; a null mPlcId makes watchAd requests do nothing.
        if (intent != null) {
            url = intent.getStringExtra("url");
            activityId = intent.getStringExtra("activityId");
            title = intent.getStringExtra("title");
            mPlcId = intent.getStringExtra("plcId");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks back through the page history first and only finishes the activity
        // when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dWebView.canGoBack()) {
                dWebView.goBack();
            } else {
                this.finish();
            }
        }
        return false;
    }

    void androidToJsAdd() {
        // Calls the page's reLoadCount handler with no arguments and no callback.
        dWebView.callHandler("reLoadCount", new Object[]{}, null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling after destroy keeps the WebView from being destroyed twice.
        if (dWebView != null) {
            dWebView.destroy();
            dWebView = null;
        }

    }


    @Override
    public void handleMsg(Message msg, int what) {
        // A what of -1 finishes the activity just as BACKACTION does.
        if (what == -1) {
            this.finish();
        } else if (what == PandaJsApi.BACKACTION) {
            this.finish();
        } else if (what == PandaJsApi.ADDAD) {
            // A null or empty placement id ignores watchAd.
            if (!TextUtils.isEmpty(mPlcId)) {
                reqeustRewardAd();
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The on-screen back button mirrors the back key, while the close button finishes
        // regardless of history.
        if (view.getId() == R.id.mark_back) {
            if (dWebView.canGoBack()) {
                dWebView.goBack();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.mark_close) {
            finish();
        }
    }

    public void reqeustRewardAd() {
        // The loading view is not cancelable and stays up until the video downloads, fails to
        // download, or the ad fails.
        showLoading("加载中", false);
        // Each request builds a new PandaRewardManager, replacing the previous reference.
        rewardManager = new PandaRewardManager(this, mPlcId);
        rewardManager.requestRewardAd(this, new PandaRewardListener() {
            @Override
            public void onVideoDownSuccess() {
                hideLoading();
            }

            @Override
            public void onVideoDownFailed() {
                hideLoading();
            }

            @Override
            public void onAdClose() {
                // The report runs off the main thread. Its reply is parsed with Gson, and only a
                // successful model refreshes the page; any exception from the request or parsing
                // is printed and leaves the count unchanged.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The user id comes from the static field on PandaMarketingManager.
                            String result = PandaServerUtil.addTime(activityId, PandaMarketingManager.mUserId);
                            Gson gson = new Gson();
                            PandaJsonBaseModel baseModel = gson.fromJson(result, PandaJsonBaseModel.class);
                            if (baseModel.isSuccess()) {
                                androidToJsAdd();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdFailed(String error) {
                hideLoading();
            }

            @Override
            public void onPlayCompletion() {
            }

            @Override
            public void onRewardVerify() {
            }

        });
    }

    /**
     * 加载动画框
     */
    protected void showLoading(final String loadingMsg, final boolean Cancelable) {
        // Posting to the UI thread lets this be called from any thread, and the loading view is
        // created lazily on first use.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading == null) {
                    loading = new PandaPBLoadingView(PandaWebviewActivity.this);
                }
                loading.showLoading(loadingMsg, Cancelable);
            }
        });
    }

    protected void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.hideLoading();
                }
                // Clearing the reference makes the next showLoading build a fresh view.
                loading = null;
            }
        });
    }
}
