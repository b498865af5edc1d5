/*
 * Hosts a web game in a WebView and gives the page a JavaScript bridge through which it asks for
 * banner, native, interstitial, full-screen video and reward video ads; the outcome of each ad
 * goes back to the page as a call to a named JavaScript function. onCreate wires the views,
 * configures the WebView, loads the game URL from the intent extras, preloads a reward video and
 * asks a server whether to show a splash ad. Bridge requests are moved to the UI thread. Video and
 * native requests go through initAd, which fetches config and then calls the matching start
 * method, whose listener reports success or failure back into the page. The refresh and close
 * buttons, the back key and the exit dialog's result decide between reloading, menu actions and
 * finishing. The splash ad is hidden only after the activity has resumed and the ad has been
 * clicked or closed, which two shared flags track.
 */
package com.brarovik.adsdk.games.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovik.adsdk.R;
import com.brarovik.adsdk.admobhttp.HttpCall;
import com.brarovik.adsdk.admobhttp.HttpRequest;
import com.brarovik.adsdk.commonsdk.BrarovikInterface;
import com.brarovik.adsdk.commonsdk.GameBoxIntent;
import com.brarovik.adsdk.commonsdk.GameBoxRefresh;
import com.brarovik.adsdk.configsdk.ad.banner.BrarovikBannerView;
import com.brarovik.adsdk.configsdk.ad.insert.BrarovikInsertView;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikBannerAdListener;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikInsertitailAdListener;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikNativeExpressAdListener;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikSplashAdListener;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoAdListener;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoFullAdListener;
import com.brarovik.adsdk.configsdk.ad.nativemodel.BrarovikNativeExpressView;
import com.brarovik.adsdk.configsdk.ad.splash.BrarovikSplashView;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikFullVideoView;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikVideoView;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.brarovik.adsdk.configsdk.controller.util.UpdataUtil;
import com.brarovik.adsdk.configsdk.entity.AdVideoSlot;
import com.brarovik.adsdk.configsdk.entity.BrarovikItemInter;
import com.brarovik.adsdk.configsdk.entity.MyADSize;
import com.brarovik.adsdk.configsdk.entity.NativeExpressADDatas;
import com.brarovik.adsdk.configsdk.image.ImageLoader;
import com.brarovik.adsdk.games.LoadingDialog;
import com.brarovik.adsdk.games.ShortCutUtil;
import com.brarovik.adsdk.mine.http.Constant;
import com.brarovik.adsdk.mine.utils.ActivityUtils;
import com.brarovik.adsdk.mine.utils.BrarovikStatusBarUtils;
import com.brarovik.adsdk.mine.utils.DensityUtils;
import com.brarovik.adsdk.mine.utils.ScreenUtils;
import com.brarovik.adsdk.mine.utils.WebViewUtil;
import com.brarovik.adsdk.model.GameBoxBottomDialogVo;
import com.brarovik.adsdk.model.GameCenterVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import pl.droidsonroids.gif.GifImageView;

/**
 * Keeps the most recently created ad view of each type in a field, so that close handlers, back
 * navigation and onDestroy can reach and destroy it.
 */
public class BrarovikCameActivity extends Activity {

    private static final String TAG = "Brarovik_log";
    private FrameLayout mView;
    private WebView mWebView;
    private Map<String, GameCenterVo> gameCenterVoHashMap = new HashMap<>();
    private TextView tv_reload;
    private LinearLayout ll_no_net;
    private RelativeLayout ll_loading;
    /**
     * Set from the intent in initData and copied into SDKUtil at the same time.
     */
    private String gameId = "";
    /**
     * Holds the last showRefresh value sent by the page through the setRefresh bridge command; it
     * starts as "0".
     */
    private String setRefresh = "0";
    private FrameLayout flContainer;
    private BrarovikSplashView brarovikSplashView;//开屏广告
    private RelativeLayout ll_native_adView;
    private RelativeLayout ll_adView;
    private String player = "";
    private BrarovikVideoView brarovikVideoView;//激励视频
    private BrarovikInsertView brarovikInsertView;//插屏广告
    private BrarovikNativeExpressView brarovikNativeExpressView;//原生广告
    private BrarovikFullVideoView brarovikFullVideoView;//全屏视频
    private BrarovikBannerView brarovikBannerView;
    /**
     * While this menu dialog is showing, banner and native ad requests from the page are dropped,
     * so no ad appears on top of it.
     */
    private RefDialog refDialog;
    /**
     * A new instance is created in initAd for every non-native ad request; the video listeners
     * dismiss whichever instance this field currently holds.
     */
    private LoadingDialog loadingDialog;
    /**
     * Comes from an intent extra. "1" makes startBannerView rotate the banner for a landscape
     * game, and "0" picks reward key "6" during the preload in onCreate.
     */
    private String screenOrientation = "";
    private ImageView iv_refresh;
    private ImageView iv_close;
    /**
     * Splash switch from the server response; only "1" starts the splash ad.
     */
    private String showOpenView = "0";
    /**
     * Image address for the logo shown under the splash ad; when it is empty, the logo view stays
     * gone.
     */
    private String splashLogo;
    private GifImageView iv_splashLogo;
    /**
     * Intent extra read after the exit dialog confirms: empty refreshes the game box through its
     * callback, and "1" opens the game box activity.
     */
    private String is_white;
    /**
     * True only between onResume and onPause (or until jumpMain runs), so the splash is never
     * hidden while the activity is in the background.
     */
    private boolean needJumpMain = false;
    /**
     * Set once the splash ad has been clicked or closed; together with needJumpMain it gates
     * checkJump.
     */
    private boolean readyJump = false;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter transition is set before the layout is inflated; finish applies the matching
        // exit slide.
        super.onCreate(savedInstanceState);
        windowEnterAnimation();
        // The window is always portrait. Landscape games are handled by rotating the banner
        // container in startBannerView, not by rotating the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.brarovik_game_view_new);
        // Any of these extras may be null; a null player makes httpShowOpenView return without
        // asking for the splash switch.
        player = getIntent().getStringExtra("player");
        screenOrientation = getIntent().getStringExtra("screenOrientation");
        splashLogo = getIntent().getStringExtra("splashLogo");
        is_white = getIntent().getStringExtra("is_white");
        mView = findViewById(android.R.id.content);
        mWebView = findViewById(R.id.brarovik_webview);
        tv_reload = findViewById(R.id.tv_reload);
        ll_no_net = findViewById(R.id.ll_no_net);
        ll_loading = findViewById(R.id.ll_loading);
        ll_native_adView = findViewById(R.id.ll_native_adView);
        flContainer = findViewById(R.id.flContainer);
        ll_adView = findViewById(R.id.ll_adView);
        iv_refresh = findViewById(R.id.iv_refresh);
        iv_close = findViewById(R.id.iv_close);
        iv_splashLogo = findViewById(R.id.iv_splashLogo);
        // The refresh button opens the menu dialog in mode 1 and first hides any visible native or
        // banner ad, telling the page through its close callbacks.
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(1);
                closeExAd();
                closeBannerAd();
            }
        });
        // The close button hides ads, logs an event and opens the exit dialog with request code 1;
        // its answer is handled in onActivityResult.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeExAd();
                closeBannerAd();
                WebViewUtil.mdEvent(mWebView, "200201");
                startActivityForResult(new Intent(BrarovikCameActivity.this, ExitGameDialogActivity.class), 1);
            }
        });
        // Sizes the top spacer view to the status bar height (width 1 px), so page content starts
        // below the transparent status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                1,
                BrarovikStatusBarUtils.getStatusBarHeight(this));
        findViewById(R.id.view_top).setVisibility(View.VISIBLE);
        findViewById(R.id.view_top).setLayoutParams(params);

        // The bridge and the clients must be attached before initData starts the first load, or
        // early page calls and errors would be missed.
        initWebView();
        initData(getIntent().getStringExtra("loadUrl"), getIntent().getStringExtra("gameId"));
        // Picks the reward ad place to preload. Portrait ("0") uses key "6". Any other value tries
        // "62" first and falls back to "6" when that entry is empty, the same key startRewardVideo
        // gets when video_type is "2".
        String rewardCodeId = "";
        if ("0".equals(screenOrientation)) {
            rewardCodeId = SDKUtil.getInstance().getAdPlaceGame().get("6");
        } else {
            rewardCodeId = SDKUtil.getInstance().getAdPlaceGame().get("62");
            if (TextUtils.isEmpty(rewardCodeId)) {
                rewardCodeId = SDKUtil.getInstance().getAdPlaceGame().get("6");
            }
        }
        // Preloads a reward video so that a later startRewardVideo bridge call can show it sooner.
        ADUtils.getInstance().preRewardVideo(BrarovikCameActivity.this, rewardCodeId, screenOrientation);
        // A non-empty logo URL is loaded now but stays hidden behind the splash container until
        // onADReceiv shows it.
        if (!TextUtils.isEmpty(splashLogo)) {
            ImageLoader.getInstance().show(splashLogo, iv_splashLogo);
        } else {
            iv_splashLogo.setVisibility(View.GONE);
        }
        // The splash decision waits on the server: initSplashAd runs only if the response turns
        // the splash switch on.
        httpShowOpenView(player);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, for example after the exit dialog or a
        // full-screen ad closes, so the transparent status bar is applied again.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BrarovikStatusBarUtils.transparentStatusBar2(this, false);
        }
    }

    @Override
    public void finish() {
        // The exit slide is set after super.finish so it replaces the default close animation.
        super.finish();
        windowExitAnimation();
    }

    protected void windowEnterAnimation() {
        // 进场滑动动画
        overridePendingTransition(R.anim.brarovik_slide_in_left, 0);
    }

    protected void windowExitAnimation() {
        // 出场滑动动画
        overridePendingTransition(0, R.anim.brarovik_slide_out_right);
    }


    /**
     * Stores the game id, then loads the URL with the loading panel showing; onPageFinished hides
     * the panel once the page is done.
     */
    private void initData(String loadUrl, String gameId) {
        if (mWebView == null) {
            return;
        }
        this.gameId = gameId;
        SDKUtil.getInstance().setGame_id(gameId);

        // With no URL there is nothing to load, so the no-network panel with its reload button is
        // shown straight away.
        if (!TextUtils.isEmpty(loadUrl)) {
            ll_loading.setVisibility(View.VISIBLE);
            mWebView.loadUrl(loadUrl);
        } else {
            ll_loading.setVisibility(View.GONE);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            ll_no_net.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        // The page reaches gameFunc through the global object named "brarovikGame".
        mWebView.addJavascriptInterface(new WebViewInJavaScriptLocalObj(), "brarovikGame");
        mWebView.setWebChromeClient(new AppWebViewChromeClient());
        mWebView.setWebViewClient(new AppWebViewClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Hardware layer rendering for the game canvas.
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);
        // Text autosizing needs API 19; older devices fall back to narrow columns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }

        mWebSettings.setSupportZoom(true);

        mWebSettings.setBuiltInZoomControls(false);

        mWebSettings.setUseWideViewPort(true);

        // Multiple windows are supported, so window.open from the page is routed to the chrome
        // client.
        mWebSettings.setSupportMultipleWindows(true);


        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, plain-HTTP sub-resources on an HTTPS page are blocked.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebSettings.setDatabaseEnabled(true);
        // The app-private "database" directory holds the geolocation permission database.
        String appCacheDir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationDatabasePath(appCacheDir);

        // Reload hides the WebView and shows the loading panel; onPageFinished shows the WebView
        // again, and the error handlers bring back the no-network panel if the reload fails.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView != null) {
                    mWebView.reload();
                    ll_loading.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Goes back in page history when it can and hides any visible native ad, since that ad
     * belonged to the page being left. With no history, it opens the exit dialog with request code
     * 1.
     */
    private void backWebview(WebView webView) {

        if (null != webView) {
            if (webView.canGoBack()) {
                webView.goBack();
                if (ll_native_adView != null && ll_native_adView.getVisibility() == View.VISIBLE) {
                    ll_native_adView.setVisibility(View.GONE);
                    if (brarovikNativeExpressView != null) {
                        brarovikNativeExpressView.destroy();
                    }
                }
            } else {
                startActivityForResult(new Intent(BrarovikCameActivity.this, ExitGameDialogActivity.class), 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result OK from the exit dialog means the user confirmed leaving: the activity finishes,
        // then either the game box refresh callback runs or the game box activity starts,
        // depending on is_white.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            WebViewUtil.mdEvent(mWebView, "200202");
            finish();
            // When the SDK has no refresh callback registered, nothing else happens after finish.
            if (TextUtils.isEmpty(is_white)) {
                GameBoxRefresh gameBoxRefresh = SDKUtil.getInstance().getGameBoxRefresh();
                if (gameBoxRefresh != null) {
                    gameBoxRefresh.startRefresh();
                }
            } else if ("1".equals(is_white)) {
                Intent intent = new Intent(BrarovikCameActivity.this, BrarovikGameBoxActivity.class);
                startActivity(intent);
            }

        } else if (resultCode == 3) {
            mWebView.loadUrl("javascript:closeWithdraw()");
        } else {
            WebViewUtil.mdEvent(mWebView, "200203");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key always goes through history navigation or the exit dialog and never closes
        // the activity directly.
        backWebview(mWebView);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Cleared before the WebView pauses, so a splash close that arrives while the activity is
        // in the background only sets readyJump.
        needJumpMain = false;
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        mWebView.onResume();
        super.onResume();
        // A splash that was clicked (readyJump set while the user was away) is hidden here when
        // the user returns.
        needJumpMain = true;
        checkJump();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The content views are detached first, so the WebView is out of the view hierarchy before
        // it is destroyed. Nulling it lets later ad callbacks see that it is gone through their
        // null checks.
        if (mView != null) {
            mView.removeAllViews();
            if (mWebView != null) {
                mWebView.clearHistory();
                mWebView.stopLoading();
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
            mView = null;
        }
        // Native and banner ads are destroyed here too, since they can outlive the page.
        if (brarovikNativeExpressView != null) {
            brarovikNativeExpressView.destroy();
        }
        if (brarovikBannerView != null) {
            brarovikBannerView.destroy();
        }
    }

    /**
     * Shows the loading, game and no-network panels according to page load state.
     */
    private class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A non-empty URL with no hit-test result is swallowed by returning true; every other
            // URL is left to the default handling.
            WebView.HitTestResult result = view.getHitTestResult();
            if (!TextUtils.isEmpty(url) && result == null) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The first finished page hides the loading panel and reveals the WebView that
            // initData or the reload button hid.
            super.onPageFinished(view, url);
            if (view != null) {
                if (ll_loading != null) {
                    ll_loading.setVisibility(View.GONE);
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request rather than proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        /**
         * On API 23 and later this older overload returns at once, so only the request-based
         * overload below handles errors there, and only for the main frame. Below 23, every error
         * shows the no-network panel.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            ll_loading.setVisibility(View.GONE);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            ll_no_net.setVisibility(View.VISIBLE);

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView viw, WebResourceRequest req, WebResourceError rerr) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && req.isForMainFrame()) {
                ll_loading.setVisibility(View.GONE);
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
                ll_no_net.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Pre-API-23 error detection by title, geolocation permission and file chooser hooks.
     */
    private class AppWebViewChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Before API 23 a failed load may not reach the request-based error callback, so error
            // pages are detected by title text. The blank page is loaded so the error page is not
            // left on screen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("403") || title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                    view.loadUrl("about:blank");
                    ll_loading.setVisibility(View.GONE);
                    if (mWebView != null) {
                        mWebView.setVisibility(View.GONE);
                    }
                    ll_no_net.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }

        //导入选择
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Permission is granted and remembered only for origins that
            // BrarovikGameBoxActivity.isGameBoxOrigin accepts; all other origins are denied and
            // that is remembered too.
            boolean allow = BrarovikGameBoxActivity.isGameBoxOrigin(origin);
            callback.invoke(origin, allow, allow);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    /**
     * Object exposed to the page as the bridge.
     */
    private class WebViewInJavaScriptLocalObj {


        /**
         * Takes a JSON string such as {"funcName":"startBannerView","data":"{...}"}, where data is
         * itself a JSON string. It runs on a WebView background thread, not the UI thread, so
         * every case that touches views posts to runOnUiThread. The string returned is the
         * JavaScript result.
         */
        @JavascriptInterface
        public String gameFunc(String data) {
            String function = null;
            JSONObject object = null;
            try {
                object = new JSONObject(data);
                function = object.getString("funcName");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Input that is not JSON or has no funcName gives null to the page.
            if (function == null) {
                return null;
            }

            switch (function) {
                case "startInsertView":
                    startInsertView();
                    break;
                case "startBannerView":
                    // The parsed object is copied to an effectively final local so the Runnable
                    // can read it. The request is dropped if the activity is not in the foreground
                    // or the menu dialog is open.
                    JSONObject finalObject = object;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ActivityUtils.isForeground(BrarovikCameActivity.this)) {
                                return;
                            }
                            if (refDialog != null && refDialog.isShowing()) {
                                return;
                            }
                            String data = null;
                            try {
                                data = finalObject.getString("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startBannerView(data);

                        }
                    });

                    break;
                // Hides and empties the banner container and destroys the banner without calling
                // bannerAdUnLoad, since the page asked for it.
                case "closeBannerView":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ll_adView != null) {
                                ll_adView.setVisibility(View.GONE);
                                ll_adView.removeAllViews();
                            }
                            if (brarovikBannerView != null) {
                                brarovikBannerView.destroy();
                            }
                        }
                    });
                    break;
                // Builds the ad place key from "2" plus video_type. "0", "1", a missing video_type
                // or unparsable data give key "2"; {"video_type":"5"} gives "25". Parsing failures
                // only leave the suffix empty.
                case "startFullVideo": {
                    String videoData = null;
                    String video_type = "";
                    try {
                        videoData = object.getString("data");
                        try {
                            JSONObject obj = new JSONObject(videoData);
                            video_type = obj.getString("video_type");
                            if ("0".equals(video_type) || "1".equals(video_type)) {
                                video_type = "";
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String plcId = SDKUtil.getInstance().getAdPlaceGame().get("2" + video_type);
                    initAd(plcId, "2", videoData);

                    break;
                }
                // Same key scheme with base "6": video_type "2" gives "62", the key the onCreate
                // preload prefers outside portrait.
                case "startRewardVideo": {
                    String videoData = null;
                    String video_type = "";
                    try {
                        videoData = object.getString("data");
                        try {
                            JSONObject obj = new JSONObject(videoData);
                            video_type = obj.getString("video_type");
                            if ("0".equals(video_type) || "1".equals(video_type)) {
                                video_type = "";
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String plcId = SDKUtil.getInstance().getAdPlaceGame().get("6" + video_type);
                    // Reward videos go through ADUtils with the WebView instead of initAd, so
                    // ADUtils reports results to the page; startRewardVideo in this class is
                    // reached only through initAd.
                    ADUtils.getInstance().initAd(BrarovikCameActivity.this, mWebView, plcId, "6", videoData);
                    break;
                }
                // Native ad requests use the same foreground and menu-dialog gates as banners,
                // then go through initAd with key "3", which shows no loading dialog.
                case "nativeAdLoad":
                    JSONObject finalObject1 = object;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ActivityUtils.isForeground(BrarovikCameActivity.this)) {
                                return;
                            }
                            if (refDialog != null && refDialog.isShowing()) {
                                return;
                            }
                            String data = null;
                            try {
                                data = finalObject1.getString("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            initAd(SDKUtil.getInstance().getAdPlaceGame().get("3"), "3", data);


                        }
                    });
                    break;
                // Hides the container and destroys the native ad without calling nativeAdClose,
                // since the page made the request.
                case "nativeAdHide":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ll_native_adView != null) {
                                ll_native_adView.setVisibility(View.GONE);
                                if (brarovikNativeExpressView != null) {
                                    brarovikNativeExpressView.destroy();
                                }
                            }
                        }
                    });
                    break;
                // The activity finishes before the game box callback runs. query stays "" when
                // data is missing or malformed, and the callback still runs with that value.
                case "startBackGameBox":
                    //返回游戏宝箱
                    JSONObject finalObject2 = object;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String mark = "";
                            String query = "";
                            try {
                                String data = finalObject2.getString("data");
                                JSONObject dataJson = new JSONObject(data);
                                mark = dataJson.getString("mark");
                                query = dataJson.getString("query");
                            } catch (Exception e) {

                            }
                            finish();
                            GameBoxIntent gameBoxIntent = SDKUtil.getInstance().getGameBoxIntent();
                            if (gameBoxIntent != null) {
                                gameBoxIntent.startIntent(query);
                            }
                        }
                    });
                    break;
                // A malformed payload leaves the previous setRefresh value in place.
                case "setRefresh":
                    try {
                        String refreshData = object.getString("data");
                        JSONObject dataJson = new JSONObject(refreshData);
                        setRefresh = dataJson.getString("showRefresh");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Opens the withdrawal page in the details activity for a result. onActivityResult
                // acts on result code 3 by calling closeWithdraw.
                case "openWithdraw":
                    Intent intent = new Intent(BrarovikCameActivity.this, BrarovikGameBoxDetailsActivity.class);
                    intent.putExtra("intentUrl", "/withdrawal");
                    startActivityForResult(intent, 3);
                    break;
                // Returns a JSON string with "token" and "timestamp" keys straight to the page.
                // The split at 10 characters is meant to separate a leading 10-character timestamp
                // from the rest of a token longer than 10 characters.
                case "startToken":
                    String json = "";
                    try {
                        String timestamp = "";
                        String token = "";
                        if (!TextUtils.isEmpty(token)) {
                            if (token.length() > 10) {
                                timestamp = token.substring(0, 10);
                                token = token.substring(10);
                            }
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", token.toLowerCase());
                        jsonObject.put("timestamp", timestamp);
                        json = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return json;
                // Status bar height converted to dp and truncated: 72 px at density 3 returns
                // "24".
                case "getStatuBarHeight":
                    return (int) DensityUtils.px2dp(BrarovikCameActivity.this, BrarovikStatusBarUtils.getStatusBarHeight(BrarovikCameActivity.this)) + "";
                // Downloads the avatar on the bridge thread and returns it Base64-encoded as the
                // call's result; any failure breaks out and the page receives null.
                case "getImage":
                    try {
                        String imageData = object.getString("data");
                        JSONObject json2 = new JSONObject(imageData);
                        String avatarUrl = json2.getString("avatarUrl");
                        Bitmap bitmap = ImageLoader.getInstance().downloadImage(avatarUrl);
                        return WebViewUtil.imageToBase64(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return null;
        }
    }

    /**
     * Interstitial ad from key "4". With no ad place it only logs; otherwise it builds a new view
     * on the UI thread and loads it. The listener only logs, so the page gets no callback for
     * interstitials.
     */
    private void startInsertView() {
        final String plcId = SDKUtil.getInstance().getAdPlaceGame().get("4");
        if (TextUtils.isEmpty(plcId)) {
            Log.e(TAG, "广告获取失败了 ::::: " + "未获取到plcId");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The post may run after the activity started finishing; creating an ad then would
                // attach it to a dying activity.
                if (isFinishing()) {
                    return;
                }
                brarovikInsertView = new BrarovikInsertView(BrarovikCameActivity.this, plcId);
                brarovikInsertView.setListener(new BrarovikInsertitailAdListener() {

                    @Override
                    public void onADExposure() {
                        Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
                    }

                    @Override
                    public void onADOpen() {
                        Log.e(TAG, "广告打开成功了 ::::: ");
                    }

                    @Override
                    public void onADLeftApplication() {
                        Log.e(TAG, "广告onADLeftApplication ::::: ");
                    }

                    @Override
                    public void onADFailed(String error) {
                        Log.e(TAG, "广告获取失败了 ::::: " + error);

                    }

                    @Override
                    public void onADReceiv() {
                        Log.e(TAG, "广告获取成功了 ::::: ");
                    }

                    @Override
                    public void onADClick() {
                        Log.e(TAG, "广告被点击了 ::::: ");
                    }

                    @Override
                    public void onAdClose() {
                        Log.e(TAG, "广告被关闭了，改回调不一定会有 ::::: ");
                    }

                });
                brarovikInsertView.loadAd();

            }
        });
    }

    /**
     * Banner from key "5", placed by heightRate and widthRate from the page's JSON data. Its size
     * is always width by width/6.4 dp. Must run on the UI thread, which the bridge ensures.
     */
    private void startBannerView(String data) {
        String plcId = SDKUtil.getInstance().getAdPlaceGame().get("5");
        if (TextUtils.isEmpty(plcId)) {
            Log.e(TAG, "广告获取失败了 ::::: " + "未获取到plcId");
            if (ll_adView != null) {
                ll_adView.setVisibility(View.GONE);
            }
            return;
        }
        if (ll_adView == null) {
            return;
        }
        // Rates default to 1, so missing or malformed data gives a portrait banner at full width
        // with zero bottom margin, sitting at the bottom edge.
        float heightRate = 1;
        float widthRate = 1;

        try {
            JSONObject obj = new JSONObject(data);
            heightRate = Float.parseFloat(obj.getString("heightRate"));
            widthRate = Float.parseFloat(obj.getString("widthRate"));
        } catch (Exception e) {

        }
        int marginTop = 0;
        int marginLeft = 0;
        int adWidth = 0;
        // Landscape: the page is laid out for a sideways game, so the container is centered
        // vertically and turned 90 degrees. widthRate then scales the portrait screen height and
        // heightRate the horizontal offset.
        if ("1".equals(screenOrientation)) {
            //横屏

            adWidth = (int) (ScreenUtils.getScreenWidth(BrarovikCameActivity.this) * heightRate);
            marginLeft = (int) (ScreenUtils.getScreenHeight(BrarovikCameActivity.this) * widthRate);
            // The final width in dp comes from screen height × widthRate, capped at screen width.
            // For example, 2340 × 0.3 = 702 px at density 3 gives 234 dp.
            adWidth = (int) px2dp(BrarovikCameActivity.this, marginLeft > ScreenUtils.getScreenWidth(BrarovikCameActivity.this) ? ScreenUtils.getScreenWidth(BrarovikCameActivity.this) : marginLeft);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ll_adView.setLayoutParams(layoutParams);
            ll_adView.setRotation(90);

            // The shift combines half the banner height (width/6.4/2 dp, back in px) with screen
            // width × (0.5 − heightRate). heightRate 0.5 leaves only the half-height term, and
            // smaller values push the rotated banner further right.
            ll_adView.setTranslationX((float) (DensityUtils.dp2px(BrarovikCameActivity.this, (adWidth / 6.4F / 2F)) + ScreenUtils.getScreenWidth(BrarovikCameActivity.this) * (0.5 - heightRate)));
        } else {
            // Portrait: the bottom margin is height × (1 − heightRate), so heightRate is where the
            // banner's bottom edge sits, measured from the top. With height 2000 and rate 0.1, the
            // margin is 1800 px and the bottom edge is at 200 px.
            marginTop = (int) (ScreenUtils.getScreenHeight(BrarovikCameActivity.this) * (1 - heightRate));
            adWidth = (int) (ScreenUtils.getScreenWidth(BrarovikCameActivity.this) * widthRate);
            // Width is screen width × widthRate, capped at the screen width and converted to dp:
            // 1080 × 0.8 = 864 px at density 3 gives 288 dp.
            adWidth = (int) px2dp(BrarovikCameActivity.this, adWidth > ScreenUtils.getScreenWidth(BrarovikCameActivity.this) ? ScreenUtils.getScreenWidth(BrarovikCameActivity.this) : adWidth);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ll_adView.setLayoutParams(layoutParams);
            setMargins(ll_adView, 0, 0, 0, marginTop);
        }

        brarovikBannerView = new BrarovikBannerView(BrarovikCameActivity.this, plcId);
        // Height keeps a 6.4:1 ratio, so a 288 dp banner is 45 dp tall.
        brarovikBannerView.setADSize(adWidth, (int) ((adWidth / 6.4F)));
        brarovikBannerView.setListener(new BrarovikBannerAdListener() {

            @Override
            public void onADExposure() {
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
                // The page learns the banner is on screen when the ad reports exposure, not when
                // it is received.
                mWebView.loadUrl("javascript:bannerAdLoadReady()");

            }

            @Override
            public void onADFailed(String errMsg) {
                Log.e(TAG, "广告获取失败了 ::::: " + errMsg);
                if (ll_adView != null) {
                    ll_adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADReceiv() {
                Log.e(TAG, "广告获取成功了 ::::: ");
                // The container appears only once an ad arrives; a failed load keeps or returns it
                // to gone.
                if (ll_adView != null) {
                    ll_adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADClick() {
                Log.e(TAG, "广告被点击了 ::::: ");
            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "广告被关闭了，改回调不一定会有 ::::: ");
                closeBannerAd();
            }

        });
        // Any earlier banner view is detached before the new one is added, so the container holds
        // at most one.
        ll_adView.removeAllViews();
        ll_adView.addView(brarovikBannerView);
        brarovikBannerView.loadAd();
    }

    /**
     * 全屏视频广告
     *
     * @param plcId
     * @param data
     */
    private void startFullVideo(String plcId, String data) {
        // The config request is asynchronous, so the activity may already be finishing when this
        // runs.
        if (isFinishing()) {
            return;
        }
        // Reached from initAd after a loading dialog was shown; every path that ends the request
        // dismisses it.
        brarovikFullVideoView = new BrarovikFullVideoView(BrarovikCameActivity.this, plcId, 1);
        brarovikFullVideoView.setListener(new BrarovikVideoFullAdListener() {

            @Override
            public void onAdShow() {
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.e(TAG, "广告被点击了 ::::: ");

            }

            @Override
            public void onAdClose() {
                // On close, the page's data gets token and timestamp keys added and is passed to
                // successFullVideo. Null data sends nothing; data that is not a JSON object
                // throws, which is caught, so the page gets no callback.
                Log.e(TAG, "广告被关闭了，该回调不一定会有 ::::: ");
                try {
                    if (data != null) {
                        String token = "";
                        String timestamp = "";
                        if (!TextUtils.isEmpty(token)) {
                            if (token.length() > 10) {
                                timestamp = token.substring(0, 10);
                                token = token.substring(10);
                            }
                        }
                        JSONObject jsonObject = new JSONObject(data);
                        jsonObject.put("token", token.toLowerCase());
                        jsonObject.put("timestamp", timestamp);
                        mWebView.loadUrl("javascript:successFullVideo(" + toJsArgument(jsonObject.toString()) + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.e(TAG, "广告播放完成 ::::: ");
            }

            @Override
            public void onSkippedVideo() {
                Log.e(TAG, "广告被跳过了 ::::: ");
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "广告下载完成了 ::::: ");
                // The ad is shown as soon as it is cached, with no separate show request from the
                // page.
                brarovikFullVideoView.showAd(BrarovikCameActivity.this);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                // Load errors close the loading dialog and pass the original data back through
                // failedFullVideo.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "广告加载失败了 ::::: " + message);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:failedFullVideo(" + toJsArgument(data) + ")");
                }

            }
        });
        brarovikFullVideoView.loadAd();
    }

    /**
     * Reset for each new reward video, set by playCompletion and read in onAdClose to choose
     * between the success and failure callbacks to the page.
     */
    boolean isRewardCompletion = false;

    private void startRewardVideo(String plcId, String data) {
        // The loading dialog from initAd must still be dismissed here, or it would stay on screen.
        if (isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        isRewardCompletion = false;
        // 创建 AdSlot 配置
        AdVideoSlot adSlot = new AdVideoSlot.Builder()
                .setCodeId(plcId)  // 广告位 ID
                .setSupportDeepLink(true)        // 是否支持深度链接
                .setImageAcceptedSize(1080, 1920) // 图片接受尺寸
                .setExpressViewAcceptedSize(500f, 500f) // 广告视图接受尺寸
                .setRewardName("金币") // 奖励名称
                .setRewardAmount(3)   // 奖励数量
                .setUserID("user123") // 用户 ID
                .setMediaExtra("media_extra") // 媒体扩展信息
                .setOrientation(1) // 视频方向
                .build();
        brarovikVideoView = new BrarovikVideoView(BrarovikCameActivity.this, adSlot);
        brarovikVideoView.setListener(new BrarovikVideoAdListener() {

            @Override
            public void onVideoDownloadSuccess() {
                Log.e(TAG, "广告下载完成了 ::::: ");
                // Shows the ad as soon as it is downloaded; the loading dialog is dismissed in
                // onAdShow.
                brarovikVideoView.showAd();

            }

            @Override
            public void onVideoDownloadFailed() {
                Log.e(TAG, "广告下载失败了 ::::: ");
                mWebView.loadUrl("javascript:failedRewardVideo(" + toJsArgument(data) + ")");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void playCompletion() {
                Log.e(TAG, "广告播放完成 ::::: ");
                isRewardCompletion = true;
            }

            @Override
            public void onAdShow() {
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onAdClick() {
                Log.e(TAG, "广告被点击了 ::::: ");
            }

            @Override
            public void onAdClose() {
                // Closing after playCompletion reports success with token and timestamp added;
                // closing early reports failure with the untouched data.
                Log.e(TAG, "广告被关闭了，该回调不一定会有 ::::: ");
                if (isRewardCompletion) {
                    try {
                        String token = "";
                        String timestamp = "";
                        // Empty data sends an object holding only token and timestamp. Non-empty
                        // data that is not a JSON object throws and is caught, so no callback
                        // reaches the page.
                        if (!TextUtils.isEmpty(data)) {
                            if (!TextUtils.isEmpty(token)) {
                                if (token.length() > 10) {
                                    timestamp = token.substring(0, 10);
                                    token = token.substring(10);
                                }
                            }
                            JSONObject jsonObject = new JSONObject(data);
                            jsonObject.put("token", token.toLowerCase());
                            jsonObject.put("timestamp", timestamp);
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:successRewardVideo(" + toJsArgument(jsonObject.toString()) + ")");
                            }
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", token.toLowerCase());
                            jsonObject.put("timestamp", timestamp);
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:successRewardVideo(" + toJsArgument(jsonObject.toString()) + ")");
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:failedRewardVideo(" + toJsArgument(data) + ")");
                    }

                }
            }

            // Load failure reports failedRewardVideo and dismisses the loading dialog.
            @Override
            public void onAdFailed(String errMsg) {
                Log.e(TAG, "广告加载失败了 ::::: " + errMsg);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:failedRewardVideo(" + toJsArgument(data) + ")");
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onRewardVerify(boolean isRewardValid, AdVideoSlot adVideoSlot) {

            }
        });
        brarovikVideoView.loadAd();
    }

    /**
     * Native ad placed at a top margin of real screen height × heightRate, with a width of screen
     * width × widthRate. Unlike the banner, the rates default to 0, so bad data gives a 0-dp wide
     * ad at the top edge.
     */
    private void initExpressAd(String plcId, String data) {

        float heightRate = 0;
        float widthRate = 0;

        try {
            JSONObject obj = new JSONObject(data);
            heightRate = Float.parseFloat(obj.getString("heightRate"));
            widthRate = Float.parseFloat(obj.getString("widthRate"));
        } catch (Exception e) {

        }

        // Data is parsed before the ad place check, but an empty ad place only hides the
        // container.
        if (TextUtils.isEmpty(plcId)) {
            if (ll_native_adView != null) {
                ll_native_adView.setVisibility(View.GONE);
            }
            return;
        }
        if (ll_native_adView == null) {
            return;
        }


        // The real height includes the system bars, so the top margin is measured from the
        // physical top of the screen. For example, 2340 × 0.25 = 585 px.
        int height = ScreenUtils.getRealScreenHeight(BrarovikCameActivity.this);
        int width = ScreenUtils.getScreenWidth(BrarovikCameActivity.this);
        setMargins(ll_native_adView, 0, (int) (height * heightRate), 0, 0);


        brarovikNativeExpressView = new BrarovikNativeExpressView(BrarovikCameActivity.this, plcId);
        // Width is converted to dp for the ad size; height wraps its content.
        MyADSize adSize = new MyADSize((int) px2dp(BrarovikCameActivity.this, width * widthRate), ViewGroup.LayoutParams.WRAP_CONTENT);
        brarovikNativeExpressView.setADSize(adSize);
        brarovikNativeExpressView.setAdCount(1);
        brarovikNativeExpressView.loadAd(new BrarovikNativeExpressAdListener() {
            @Override
            public void onADLoaded(List<NativeExpressADDatas> ads) {
                if (ll_native_adView != null) {
                    ll_native_adView.removeAllViews();
                    if (ads.size() > 0) {
                        ll_native_adView.addView(ads.get(0).getADView());
                        ads.get(0).render();
                    }
                }
            }

            @Override
            public void onRenderSuccess(View adView) {
                // The same foreground and menu-dialog checks as the request are repeated, because
                // rendering finishes later. Only then is the page told and the container shown.
                if (!ActivityUtils.isForeground(BrarovikCameActivity.this)) {
                    return;
                }
                if (refDialog != null && refDialog.isShowing()) {
                    return;
                }
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:nativeAdLoadReady()");
                }

                if (ll_native_adView != null) {

                    ll_native_adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADError(String error) {
                if (ll_native_adView != null) {

                    ll_native_adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClicked(View adView) {

            }

            @Override
            public void onExposured(View adView) {
            }

            // A user-closed native ad goes through closeExAd, which tells the page through
            // nativeAdClose.
            @Override
            public void onAdClose(View adView) {
                closeExAd();
            }
        });
    }

    /**
     * Acts only when the native container is visible, so repeated calls, from the refresh and
     * close buttons for example, notify the page once.
     */
    private void closeExAd() {
        if (ll_native_adView != null && ll_native_adView.getVisibility() == View.VISIBLE) {
            if (mWebView != null) {
                mWebView.loadUrl("javascript:nativeAdClose()");
            }
            ll_native_adView.setVisibility(View.GONE);
            if (brarovikNativeExpressView != null) {
                brarovikNativeExpressView.destroy();
            }
        }
    }

    /**
     * Same visibility guard as closeExAd, so bannerAdUnLoad reaches the page only for a banner
     * that was actually showing.
     */
    private void closeBannerAd() {
        if (ll_adView != null && ll_adView.getVisibility() == View.VISIBLE) {
            if (mWebView != null) {
                mWebView.loadUrl("javascript:bannerAdUnLoad()");
            }
            ll_adView.setVisibility(View.GONE);
            if (brarovikBannerView != null) {
                brarovikBannerView.destroy();
            }
        }
    }

    /**
     * Common entry point for ad types "2", "3" and "6": checks the ad place, shows a loading
     * dialog, fetches game config, then starts the ad. It posts to the UI thread itself, so bridge
     * code can call it from its background thread.
     */
    private void initAd(String plcId, String type, String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ad place, video types report failure to the page at once; type "3"
                // (native) fails silently.
                if (TextUtils.isEmpty(plcId)) {
                    Log.e(TAG, "广告获取失败了 ::::: " + "未获取到plcId");
                    if ("6".equals(type)) {//激励视频
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:failedRewardVideo(" + toJsArgument(data) + ")");
                        }
                    } else if ("2".equals(type)) {//全屏视频
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:failedFullVideo(" + toJsArgument(data) + ")");
                        }
                    }
                    return;
                }
                // Native ads load in place, so only the video types block the screen with a
                // loading dialog.
                if (!"3".equals(type)) {
                    loadingDialog = new LoadingDialog(BrarovikCameActivity.this);
                    loadingDialog.show();
                }

                // Each request waits for the config fetch. On success, type "6" goes to
                // startRewardVideo, "2" to startFullVideo and "3" to initExpressAd; any other type
                // does nothing.
                UpdataUtil.instance().httpRequestGameConfig(type, new BrarovikInterface.onBrarovikConfig() {
                    @Override
                    public void success() {
                        if ("6".equals(type)) {//激励视频
                            startRewardVideo(plcId, data);
                        } else if ("2".equals(type)) {//全屏视频
                            startFullVideo(plcId, data);
                        } else if ("3".equals(type)) {
                            initExpressAd(plcId, data);
                        }
                    }

                    @Override
                    public void failed() {
                        // A failed config fetch dismisses the dialog and sends the same failure
                        // callbacks as a missing ad place.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if ("6".equals(type)) {//激励视频
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:failedRewardVideo(" + toJsArgument(data) + ")");
                            }
                        } else if ("2".equals(type)) {//全屏视频
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:failedFullVideo(" + toJsArgument(data) + ")");
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Opens the bottom menu dialog. Each item's mark picks the action: "1" reloads the game, "2"
     * shares, "3" adds a desktop shortcut, and anything else opens the item's URL in the details
     * activity.
     */
    public void showPop(int mark) {
        WebViewUtil.mdEvent(mWebView, "200101");
        refDialog = new RefDialog(this, mark, false, null, null);
        refDialog.setBrarovikItemInter(new BrarovikItemInter() {

            @Override
            public void clickChild(GameBoxBottomDialogVo vo) {
                switch (vo.getMark()) {
                    case "1"://刷新
                        // Reload also drops the native ad, which belonged to the old page load;
                        // the page is not told, unlike with closeExAd.
                        if (mWebView != null) {
                            mWebView.reload();
                            ll_native_adView.setVisibility(View.GONE);
                            if (brarovikNativeExpressView != null) {
                                brarovikNativeExpressView.destroy();
                            }
                        }
                        break;
                    case "2":
                        //分享
                        ShareDialog share = new ShareDialog(BrarovikCameActivity.this, SDKUtil.getInstance().getShareMsg());
                        share.show();
                        WebViewUtil.mdEvent(mWebView, "200102");
                        break;
                    case "3":
                        //桌面
                        final BrarovikAskDialog dialog = new BrarovikAskDialog(BrarovikCameActivity.this, "", mWebView);
                        dialog.show();
                        ShortCutUtil util = new ShortCutUtil(BrarovikCameActivity.this, player);
                        util.createShortCut("云游世界", "1", new BrarovikInterface.onAddDesk() {
                            @Override
                            public void onSuccess() {

                            }
                        });
                        WebViewUtil.mdEvent(mWebView, "200103");
                        break;
                    default:
                        //跳转信息
                        if (!TextUtils.isEmpty(vo.getUrl()) && !TextUtils.isEmpty(SDKUtil.getInstance().getGameBoxUrl())) {
                            Intent intent = new Intent(BrarovikCameActivity.this, BrarovikGameBoxDetailsActivity.class);
                            intent.putExtra("intentUrl", vo.getUrl());
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "系统维护中", Toast.LENGTH_SHORT).show();
                        }
                        if ("4".equals(vo.getMark())) {
                            WebViewUtil.mdEvent(mWebView, "200104");
                        } else if ("5".equals(vo.getMark())) {
                            WebViewUtil.mdEvent(mWebView, "200105");
                        }
                        break;
                }

            }
        });
        refDialog.show();
    }


    /**
     * Shows the splash ad in flContainer above the game. With no ad place for key "1", the splash
     * is hidden at once.
     */
    private void initSplashAd() {
        String plcId = SDKUtil.getInstance().getAdPlaceGame().get("1");
        if (TextUtils.isEmpty(plcId)) {
            Log.e(TAG, "广告获取失败了 ::::: " + "未获取到plcId");
            jumpMain();
            return;
        }
        // The SDK-wide splash flag stays true while the splash is up and is cleared on failure or
        // close.
        SDKUtil.getInstance().isGameSp = true;
        brarovikSplashView = new BrarovikSplashView(BrarovikCameActivity.this, plcId, flContainer);
        brarovikSplashView.setListener(new BrarovikSplashAdListener() {

            @Override
            public void onADExposure() {
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
            }

            @Override
            public void onADFailed(String errMsg) {
                Log.e(TAG, "广告获取失败了 ::::: " + errMsg);
                SDKUtil.getInstance().isGameSp = false;
                jumpMain();
            }

            @Override
            public void onADReceiv() {
                Log.e(TAG, "广告获取成功了 ::::: ");
                // The logo appears only once an ad is received, so a failed splash never shows a
                // lone logo.
                if (!TextUtils.isEmpty(splashLogo)) {
                    iv_splashLogo.setVisibility(View.VISIBLE);
                } else {
                    iv_splashLogo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADClick() {
                Log.e(TAG, "广告被点击了 ::::: ");
                // A click usually leaves the app, so it only marks the splash as done; onResume
                // then hides it when the user returns.
                readyJump = true;
            }

            @Override
            public void onAdClose() {
                // readyJump is set before checkJump, so a close while resumed hides the splash
                // immediately.
                readyJump = true;
                Log.e(TAG, "广告被关闭了 ::::: ");
                SDKUtil.getInstance().isGameSp = false;
                checkJump();
            }
        });
        flContainer.addView(brarovikSplashView);
        brarovikSplashView.loadAd();
    }

    private void checkJump() {
        // Both conditions must hold: the activity is resumed and the splash has finished,
        // whichever of the two happens last triggers the hide.
        if (needJumpMain && readyJump) {
            jumpMain();
        }
    }

    public void jumpMain() {
        // Clearing the flag blocks further hides until the next onResume; the splash views are
        // only hidden, never removed.
        needJumpMain = false;
        if (flContainer != null) {
            flContainer.setVisibility(View.GONE);
        }
        if (iv_splashLogo != null) {
            iv_splashLogo.setVisibility(View.GONE);
        }

    }

    private void setMargins(View v, int l, int t, int r, int b) {
        // Margins apply only when the view's params support them, which is true for the
        // RelativeLayout params set in startBannerView; otherwise the call does nothing.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void httpShowOpenView(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        HttpCall call = new HttpCall();
        call.setMethodtype(2);
        call.setUrl(Constant.SHOWOPENVIEW);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", BrarovikMobSDK.instance().getAppId());
        params.put("player_id", id);
        params.put("style_id", "1");
        params.put("version", Constant.VersionCode);
        params.put("gameBoxVersion", SDKUtil.getInstance().getGameBoxVersion());
        call.setParams(params);
        HttpRequest request = new HttpRequest() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                // Only APISTATUS "2000" is acted on. Any parse error or missing field is
                // swallowed, which leaves showOpenView at "0" and skips the splash.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject js = new JSONObject(s);
                        String reason = js.getString("APISTATUS");
                        if ("2000".equals(reason)) {
                            JSONObject data = js.getJSONObject("APIDATA");
                            showOpenView = data.getString("showOpenView");
                            if ("1".equals(showOpenView)) {//开屏开关
                                initSplashAd();
                            }

                            // These values are stored even when the splash switch is off. They are
                            // read after initSplashAd has started, but that method only starts
                            // loading the ad.
                            SDKUtil.getInstance().setGameSpIgnore(data.getString("ignore"));
                            SDKUtil.getInstance().setGameSpShowPercent(data.getString("show_percent"));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        request.execute(call);
    }

    /**
     * Turns page data into a JavaScript argument. A JSON object or array is inserted as a literal;
     * anything else, including text that fails to parse, becomes a quoted string. For example,
     * {"a":1} stays {"a":1}, abc becomes "abc", and null becomes the literal null.
     */
    private static String toJsArgument(String data) {
        if (data == null) {
            return "null";
        }
        String json;
        try {
            Object value = new JSONTokener(data).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                json = value.toString();
            } else {
                json = JSONObject.quote(data);
            }
        } catch (Exception e) {
            json = JSONObject.quote(data);
        }
        return json.replace("%", "\\u0025");
    }

    /**
     * Divides by the default display's density, which is read from the window each call: 864 px at
     * density 3 gives 288 dp.
     */
    private float px2dp(Context context, float pxValue) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (pxValue / dm.density);
    }

}
