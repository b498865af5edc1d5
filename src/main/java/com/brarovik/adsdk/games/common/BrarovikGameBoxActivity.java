/*
 * Hosts a web-based game box page in a WebView and bridges it to native dialogs, ads, shortcuts
 * and a file picker. onCreate works out two per-day flags from stored dates; gameBoxView then sets
 * up the WebView, registers refresh, navigation and close callbacks on the SDKUtil singleton,
 * fetches config when needed and loads the box URL with those flags as query parameters. The page
 * calls native code through the "brarovikGame" JavaScript object, passing JSON with a funcName and
 * a data string, and the activity answers by calling global page functions such as
 * successRewardVideo, failedFullVideo or nativeAdLoadReady. A 20-second delayed runnable switches
 * to the no-network view unless the page reports gameBoxReady first. The type field (1 root, 2
 * child) decides whether Back steps back in history or starts the exit flow.
 */
package com.brarovik.adsdk.games.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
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
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoAdListener;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoFullAdListener;
import com.brarovik.adsdk.configsdk.ad.nativemodel.BrarovikNativeExpressView;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikFullVideoView;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikVideoView;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.configsdk.controller.util.CalendarUtil;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.brarovik.adsdk.configsdk.controller.util.UpdataUtil;
import com.brarovik.adsdk.configsdk.entity.AdVideoSlot;
import com.brarovik.adsdk.configsdk.entity.BrarovikItemInter;
import com.brarovik.adsdk.configsdk.entity.MyADSize;
import com.brarovik.adsdk.configsdk.entity.NativeExpressADDatas;
import com.brarovik.adsdk.configsdk.image.ImageLoader;
import com.brarovik.adsdk.games.AndroidBug5497Workaround;
import com.brarovik.adsdk.games.LoadingDialog;
import com.brarovik.adsdk.games.ShortCutUtil;
import com.brarovik.adsdk.mine.http.Constant;
import com.brarovik.adsdk.mine.utils.ActivityUtils;
import com.brarovik.adsdk.mine.utils.BrarovikStatusBarUtils;
import com.brarovik.adsdk.mine.utils.CarOnlyIdUtils;
import com.brarovik.adsdk.mine.utils.DensityUtils;
import com.brarovik.adsdk.mine.utils.DialogUtils;
import com.brarovik.adsdk.mine.utils.PhotoUtils;
import com.brarovik.adsdk.mine.utils.SPUtilsTJ;
import com.brarovik.adsdk.mine.utils.ScreenUtils;
import com.brarovik.adsdk.mine.utils.WebViewUtil;
import com.brarovik.adsdk.model.GameBoxBottomDialogVo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Bridge calls reach WebViewInJavaScriptLocalObj on a WebView background thread, so every view
 * change they cause is posted with runOnUiThread; lifecycle, dialog and WebView client callbacks
 * already run on the main thread.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrarovikGameBoxActivity extends Activity {

    private static final String TAG = "Brarovik_log";

    /**
     * Set to null in destroyPage, which is why nearly every asynchronous callback checks it before
     * use: network, ad and posted callbacks can still arrive after the activity is destroyed.
     */
    private WebView mWebView;
    private TextView tv_reload;
    /**
     * ll_loading, mWebView and ll_no_net are switched as a group. Loading shows while a URL loads,
     * the WebView shows after gameBoxReady or a later onPageFinished, and the no-network view
     * shows on errors, on an empty box URL or when the 20-second timeout fires.
     */
    private RelativeLayout ll_no_net;
    /**
     * Shown only by loadWebView when the scenes switch is not 1; nothing in this class hides it
     * again.
     */
    private LinearLayout ll_no_open;
    private RelativeLayout ll_loading;
    /**
     * Banner container; startBannerView clears it before adding a new banner and closeBannerView
     * empties it.
     */
    private RelativeLayout ll_adView;
    /**
     * Native ad container, placed by a top margin that initExpressAd works out from the page
     * height; hidden and its ad destroyed by closeExAd, backWebview, nativeAdHide and the refresh
     * action.
     */
    private RelativeLayout ll_native_adView;
    /**
     * Native navigation bar, hidden while the page reports routerLevel "1" and shown again for any
     * other level.
     */
    private LinearLayout ll_existNav;

    private TextView tv_check_net;

    /**
     * False until the first onPageFinished, which only flips it; later finishes reveal the WebView
     * directly. It also gates scheduling of the 20-second timeout, and only the reload button sets
     * it back to false.
     */
    private boolean isFirstLoad = false;
    /**
     * Set when the page calls gameBoxReady; exitGame hands the exit choice to the page only after
     * this, so an early Back uses the native dialogs.
     */
    private boolean gameBoxReady = false;

    private boolean isGetHomePage = false;
    private boolean isHomePage = true;

    /**
     * Status bar height after DensityUtils.px2dp, sent to the page both as a URL parameter and in
     * the getHomeUrlQuery reply.
     */
    private int statuBarHeight = 0;
    // 导航路由层级 1 root页面  2 子页面
    private int type = 1;

    /**
     * Empty until the page sends getPlayId; the desk-info and show-times requests are skipped
     * while it is empty, and every details or game activity receives it as the "player" extra.
     */
    private String player ="";
    /**
     * Filled from the desk-info response and handed to RefDialog. When an add-desktop dialog
     * closes with reward_id "0", the page is told to refresh and reward_id becomes "1", so that
     * refresh runs once per response.
     */
    private String reward_id = "";
    private String reward = "";
    /**
     * String flags "0"/"1" set in onCreate and appended to the box URL; the defaults are replaced
     * before any load.
     */
    private String todayUnDesktopEnter = "1";
    private String todayFirstEnterGameBox = "0";

    /**
     * Each ad request builds a new view and overwrites the matching field; only the reward-video
     * and native views are destroyed in destroyPage.
     */
    private BrarovikBannerView brarovikBannerView;
    private BrarovikVideoView brarovikVideoView;
    private BrarovikInsertView brarovikInsertView;
    private BrarovikNativeExpressView brarovikNativeExpressView;
    private BrarovikFullVideoView brarovikFullVideoView;

    /**
     * Measured once the page is ready; zero means not yet measured, and initExpressAd then falls
     * back to screen size.
     */
    private int webViewHeight;
    private int webViewWidth;

    /**
     * Created by initAd for every ad type except native ("3") and dismissed when the ad shows, is
     * cached, or fails.
     */
    private LoadingDialog loadingDialog;


    private GifImageView brarovik_gif_loading;
    /**
     * Read with url and gameId in startGame and passed on to the game activity.
     */
    private String splashLogo;

    /**
     * While this dialog is showing, nativeAdLoad does nothing and onRenderSuccess does not notify
     * the page, so a native ad never appears over it.
     */
    private RefDialog refDialog;

    /**
     * At most one of these callbacks is pending; closeFileChooser and uploadImgFromSysPhotos
     * answer whichever is set, checking the older-API one first, and then clear it.
     */
    public ValueCallback<Uri> mUploadMessage; // Android < 5.0
    public ValueCallback<Uri[]> mValueCallback;// Android >= 5.0

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is inflated, so the layout never builds in another
        // orientation first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.brarovik_game_box_view);
        AndroidBug5497Workaround.assistActivity(this);

        // A non-empty groupnamestr extra records today's date under brarovikFirstDeksStart and
        // marks brarovikAddDesk as true; that flag later keeps exitGame from offering the
        // add-desktop dialog.
        String groupnamestr = getIntent().getStringExtra("groupnamestr");

        if(!TextUtils.isEmpty(groupnamestr)){
            SPUtilsTJ.put(BrarovikGameBoxActivity.this,"brarovikFirstDeksStart", CalendarUtil.getDateTimeNow(CalendarUtil.STR_FOMATER_DATA));
            SPUtilsTJ.put(BrarovikGameBoxActivity.this,"brarovikAddDesk", true);
        }

        // Compared with today's date string: if the stored date equals today, todayUnDesktopEnter
        // is "0"; no stored date or any other date gives "1".
        String brarovikFirstDeksStart = SPUtilsTJ.getString(BrarovikGameBoxActivity.this,"brarovikFirstDeksStart","");

        if(!TextUtils.isEmpty(brarovikFirstDeksStart) && CalendarUtil.getDateTimeNow(CalendarUtil.STR_FOMATER_DATA).equals(brarovikFirstDeksStart)){
            todayUnDesktopEnter = "0";
        }else{
            todayUnDesktopEnter = "1";
        }

        // Read before the overwrite below, so the first entry of a day sees yesterday's date (or
        // none) and gets "1", and every later entry that day sees today's date and gets "0".
        String brarovikFirstEnter = SPUtilsTJ.getString(BrarovikGameBoxActivity.this,"todayFirstEnterGameBox","");
        if(!TextUtils.isEmpty(brarovikFirstEnter) && CalendarUtil.getDateTimeNow(CalendarUtil.STR_FOMATER_DATA).equals(brarovikFirstEnter)){
            todayFirstEnterGameBox = "0";
        }else{
            todayFirstEnterGameBox = "1";
        }

        // Must stay after the read above; moving it earlier would make todayFirstEnterGameBox "0"
        // on every entry.
        SPUtilsTJ.put(BrarovikGameBoxActivity.this,"todayFirstEnterGameBox", CalendarUtil.getDateTimeNow(CalendarUtil.STR_FOMATER_DATA));

        gameBoxView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the singleton's game id is reset to "-2" even
        // after a game activity has changed it.
        SDKUtil.getInstance().setGame_id("-2");
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is parsed before the result code is checked; the list is used only for
        // the album request code and is null when nothing was picked.
        List<Uri> uriList = PhotoUtils.onFileResult(this, requestCode, resultCode, data);
        // A cancelled or failed pick still answers the pending file callback with null, so the
        // page's file input is released instead of waiting.
        if (resultCode != Activity.RESULT_OK) {
            closeFileChooser();
            return;
        }
        switch (requestCode) {
            case 35094:  // 相册回调请求  版本兼容
                if (uriList != null) {
                    uploadImgFromSysPhotos(uriList);
                } else {
                    closeFileChooser();
                }
                break;
            default:
                break;
        }
    }


    /**
     * initWebView must run first because the registered callbacks and loadWebView all use
     * mWebView. The handlers registered on the SDKUtil singleton keep a reference to this activity
     * and are replaced when the next instance registers its own.
     */
    public void gameBoxView() {


        initWebView();
        SDKUtil.getInstance().setGameBoxRefresh(gameBoxRefresh);

        SDKUtil.getInstance().setGameBoxIntent(gameBoxIntent);

        // Outside dialogs reach the activity through this handler: closeActivity reports an event
        // and finishes, cancel only reports, cloudBoxRouterChange calls the page function of that
        // name, and clickChild loads a box path.
        SDKUtil.getInstance().onActivityClose = new BrarovikInterface.onActivityClose() {
            @Override
            public void closeActivity() {
                //  关闭页面
                WebViewUtil.mdEvent(mWebView,"100402");
                finish();
            }

            @Override
            public void cancel() {
                // 点击了取消
                WebViewUtil.mdEvent(mWebView,"100403");
            }

            @Override
            public void cloudBoxRouterChange() {
                //  通知首页刷新红点接口
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:cloudBoxRouterChange()");
                }
            }

            @Override
            public void clickChild(String url, String name,int num) {
                if (mWebView != null) {
                    reLoadWebView(url);
                }
                // num 0, 1 and 2 each report their own event code; any other value reports
                // nothing.
                if(num == 0){
                    WebViewUtil.mdEvent(mWebView,"100404");
                }else if(num == 1){
                    WebViewUtil.mdEvent(mWebView,"100405");
                }else if(num == 2){
                    WebViewUtil.mdEvent(mWebView,"100406");
                }
            }
        };


        // Without config, the page load and the reward-video preload wait for the config request;
        // on failure neither happens and the views stay as the layout left them.
        if(!SDKUtil.getInstance().isGetConfig()) {
            UpdataUtil.instance().httpRequestConfig(false, new BrarovikInterface.onBrarovikConfig() {
                @Override
                public void success() {

                    if (mWebView != null) {
                        loadWebView();
                    }

                    // Key "6" of the placement map is the reward-video slot, the same base key
                    // startRewardVideo requests use; preloading it early shortens the wait when
                    // the page later asks for a reward video.
                    String plcId = SDKUtil.getInstance().getAdPlaceGame().get("6");
                    ADUtils.getInstance().preRewardVideo(BrarovikGameBoxActivity.this, plcId, "0");

                }

                @Override
                public void failed() {

                }
            });
        }else{
            if (mWebView != null) {
                loadWebView();
            }

            String plcId = SDKUtil.getInstance().getAdPlaceGame().get("6");
            ADUtils.getInstance().preRewardVideo(BrarovikGameBoxActivity.this, plcId, "0");
        }

    }

    @Override
    protected void onDestroy() {

        // Page teardown runs before super.onDestroy so the WebView and timeout are released while
        // the activity is still valid.
        destroyPage();
        super.onDestroy();
    }

    private void destroyPage() {
        // Removing the pending timeout stops it from animating views of a destroyed activity 20
        // seconds later.
        if (laterHandler != null) {
            laterHandler.removeCallbacks(laterRunnable);
        }

        if (mWebView != null) {
            // The WebView is blanked, stopped, detached from its parent and only then destroyed;
            // nulling the field makes later callbacks skip it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.stopLoading();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }


        // Releases the reward-video and native ad views if they were created.
        if(brarovikVideoView != null){
            brarovikVideoView.destroy();
        }

        if(brarovikNativeExpressView != null){
            brarovikNativeExpressView.destroy();
        }

    }

    @Override
    public void onBackPressed() {
        // On a child page Back goes back in history; the recorded time makes onRenderSuccess stay
        // silent while CalendarUtil.hoursBetween(goBackTime, now) is below 2.
        if (type == 2) {
            backWebview();
            // 记录返回时间，短时间内不再提示信息流广告
            goBackTime = System.currentTimeMillis();
        } else {
            // On the root page Back starts the exit flow and closes any visible native ad.
            exitGame(type);
            closeExAd();
        }
    }


    /**
     * Picks one of three exits: the page's own modal when recommend is "1", the WebView exists and
     * the page is ready; otherwise the native add-desktop exit dialog when the desktop entry is
     * not recorded, showAddDesk is not "0" and type is 1; otherwise ExitGameDialogActivity.
     */
    private void exitGame(int type) {

        if("1".equals(SDKUtil.getInstance().recommend) && mWebView != null && gameBoxReady){
            // 调用h5 选择按钮
            mWebView.loadUrl("javascript:showGamePlayModal()");
        }else{

            if(!SPUtilsTJ.getBoolean(BrarovikGameBoxActivity.this,"brarovikAddDesk",false) && !"0".equals(SDKUtil.getInstance().getShowAddDesk()) && type == 1){

                // Its two callbacks either finish the activity or go on to addDesktop, each
                // reporting its own event first.
                BrarovikExitDialog exitFoundDialog = new BrarovikExitDialog(this,"100");
                exitFoundDialog.setBrarovikItemInter(new BrarovikInterface.onExitBoxReward() {
                    @Override
                    public void setExitBox() {
                        WebViewUtil.mdEvent(mWebView,"100303");
                        finish();
                    }

                    @Override
                    public void setOk() {
                        WebViewUtil.mdEvent(mWebView,"100302");
                        addDesktop();
                    }
                });
                exitFoundDialog.show();

                WebViewUtil.mdEvent(mWebView,"100301");

                // The show-times request is sent only once the page has supplied a player id.
                if(!TextUtils.isEmpty(player)){
                    UpdataUtil.instance().httpRequestShowTimes(player,"0");
                }

            }else{
                WebViewUtil.mdEvent(mWebView,"100401");
                // The separate exit activity receives the caller ("box") and the current router
                // level.
                Intent intent = new Intent(this, ExitGameDialogActivity.class);
                intent.putExtra("from", "box");
                intent.putExtra("type", type);
                startActivity(intent);
            }
        }


    }



    /**
     * 返回上一次浏览的页面
     */
    public boolean backWebview() {
        // Returns true only when there was history to go back to; any native ad is hidden and
        // destroyed along with the step back.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            if (ll_native_adView != null) {
                ll_native_adView.setVisibility(View.GONE);
                if(brarovikNativeExpressView != null){
                    brarovikNativeExpressView.destroy();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Time of the last child-page Back in milliseconds; 0 means Back has not been used there yet.
     */
    private long goBackTime ;

    /**
     * Any previous WebView is destroyed before the layout's one is looked up; then the views are
     * bound, status bar spacing is set, click handlers are installed, and the JavaScript bridge,
     * clients and settings are applied before any URL is loaded.
     */
    private void initWebView() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = (WebView) findViewById(R.id.brarovik_webview);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        ll_no_net = (RelativeLayout) findViewById(R.id.ll_no_net);
        ll_no_open = (LinearLayout) findViewById(R.id.ll_no_open);
        ll_adView = (RelativeLayout) findViewById(R.id.ll_adView);
        ll_native_adView = (RelativeLayout) findViewById(R.id.ll_native_adView);
        ll_existNav = (LinearLayout) findViewById(R.id.ll_existNav);
        ll_loading = (RelativeLayout) findViewById(R.id.ll_loading);
        brarovik_gif_loading = (GifImageView) findViewById(R.id.brarovik_gif_loading);

        tv_check_net = (TextView) findViewById(R.id.tv_check_net);

        // A configured box image replaces the layout's default loading animation; with no URL the
        // layout's own image stays.
        if(!TextUtils.isEmpty(SDKUtil.getInstance().boxImgUrl)){
            ImageLoader.getInstance().show(SDKUtil.getInstance().boxImgUrl,brarovik_gif_loading);
        }


        ll_existNav.setVisibility(View.VISIBLE);

        statuBarHeight = (int) DensityUtils.px2dp(BrarovikGameBoxActivity.this, BrarovikStatusBarUtils.getStatusBarHeight(this));
        // 沉浸式处理
        BrarovikStatusBarUtils.setTransparentWindow(BrarovikGameBoxActivity.this, true);
        //进行顶部占位
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, BrarovikStatusBarUtils.getStatusBarHeight(this));
        // Two one-pixel-wide spacers, one for each parent layout type, take the full status bar
        // height in pixels so content sits below the status bar once the window is made
        // transparent.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(1, BrarovikStatusBarUtils.getStatusBarHeight(this));
        findViewById(R.id.view_top).setVisibility(View.VISIBLE);
        findViewById(R.id.view_top).setLayoutParams(params);
        findViewById(R.id.view_top2).setVisibility(View.VISIBLE);
        findViewById(R.id.view_top2).setLayoutParams(params2);

        tv_check_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BrarovikGameBoxActivity.this, BrarovikNonetActivity.class));
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the scenes switch is not 1 the close button simply finishes; otherwise it
                // runs the same exit flow as Back.
                if (BrarovikMobSDK.instance().getScenesSwitch() != 1) {
                    finish();
                } else {
                    exitGame(type);
                }
                closeExAd();

            }
        });

        findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button opens the bottom dialog in mode 1 and first closes any native
                // ad.
                showPop(1);
                closeExAd();
            }
        });
        //webView增加接口，供H5调用
        mWebView.addJavascriptInterface(new WebViewInJavaScriptLocalObj(), "brarovikGame");
        mWebView.setWebChromeClient(new AppWebViewChromeClient());
        mWebView.setWebViewClient(new AppWebViewClient());
        //不显示滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // 开启硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许webview对文件的操作
        webSettings.setAllowFileAccess(true);
        // Text autosizing exists only from KitKat; older versions use narrow columns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        //支持缩放
        webSettings.setSupportZoom(true);
        //不显示放大缩小按钮
        webSettings.setBuiltInZoomControls(false);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //支持多窗口
        webSettings.setSupportMultipleWindows(true);
        //打开本地缓存提供JS调用
        webSettings.setDomStorageEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 不允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP subresources are blocked on HTTPS pages; older versions keep
            // the platform default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDatabaseEnabled(true);
        // Geolocation permissions are stored in an app-private directory; each prompt is decided
        // by isGameBoxOrigin.
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String boxUrl = SDKUtil.getInstance().getGameBoxUrl();
                // Resetting the flag means the next onPageFinished only flips it back, leaving the
                // reveal to gameBoxReady, and lets the 20-second timeout be scheduled again.
                isFirstLoad = false;
                // With no box URL the config is fetched and the URL rebuilt; with one, the current
                // page is simply reloaded.
                if (TextUtils.isEmpty(boxUrl)) {
                    UpdataUtil.instance().httpRequestGameConfig(new BrarovikInterface.onGameInfoListener() {
                        @Override
                        public void success() {
                            if (mWebView != null) {
                                //更新url

                                String gameBoxUrl = SDKUtil.getInstance().getGameBoxUrl();
                                if (TextUtils.isEmpty(gameBoxUrl)) {
                                    mWebView.setVisibility(View.GONE);
                                    ll_loading.setVisibility(View.GONE);
                                    ll_no_net.setVisibility(View.VISIBLE);
                                } else {
                                    // Parameters are appended with "?" and "&" without encoding,
                                    // so the stored base URL must have no query of its own; a base
                                    // "B" becomes
                                    // "B?app_id=A&device_id=D&statuBarHeight=24&screenWidth=1080&…".
                                    gameBoxUrl = gameBoxUrl + "?app_id=" + BrarovikMobSDK.instance().getAppId();
                                    gameBoxUrl = gameBoxUrl + "&device_id=" + CarOnlyIdUtils.getOnlyID(BrarovikGameBoxActivity.this);
                                    gameBoxUrl = gameBoxUrl + "&statuBarHeight=" + statuBarHeight;
                                    gameBoxUrl = gameBoxUrl + "&screenWidth=" + ScreenUtils.getScreenWidth(BrarovikGameBoxActivity.this);

                                    // Checked when the config reply arrives, not when the button
                                    // was pressed: if a page finished in between, the day flags,
                                    // version and timeout are left out.
                                    if (!isFirstLoad) {
                                        gameBoxUrl = gameBoxUrl + "&todayUnDesktopEnter=" + todayUnDesktopEnter;
                                        gameBoxUrl = gameBoxUrl + "&todayFirstEnterGameBox=" + todayFirstEnterGameBox;
                                        gameBoxUrl = gameBoxUrl + "&version="+ Constant.VersionCode;

                                        if (laterHandler != null) {
                                            laterHandler.removeCallbacks(laterRunnable);
                                            // Any pending timeout is replaced, so the no-network
                                            // view appears 20 seconds after this latest load
                                            // unless gameBoxReady cancels it.
                                            laterHandler.postDelayed(laterRunnable, 20 * 1000);
                                        }
                                    }

                                    mWebView.loadUrl(gameBoxUrl);

                                    ll_loading.setVisibility(View.VISIBLE);
                                    mWebView.setVisibility(View.GONE);
                                    ll_no_net.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void failed() {
                            if (mWebView != null) {
                                mWebView.setVisibility(View.GONE);
                                ll_loading.setVisibility(View.GONE);
                                ll_no_net.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    if (mWebView != null) {
                        // Reload keeps the existing URL and query string, so the day flags stay as
                        // computed in onCreate.
                        mWebView.reload();
                        ll_loading.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.GONE);

                        if (!isFirstLoad) {
                            if (laterHandler != null) {
                                laterHandler.removeCallbacks(laterRunnable);
                                laterHandler.postDelayed(laterRunnable, 20 * 1000);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 关闭广告弹窗
     */
    private void closeExAd() {
        // Does nothing unless the native container is visible; then the page is told through
        // nativeAdClose and the ad view is destroyed.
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
     * Reports an opening event, then builds the bottom dialog with the given type and the latest
     * reward values. Marks "1" refresh, "2" share, "3" add to desktop, and any other mark opens
     * the item's URL in the details activity.
     */
    public void showPop(int type) {
        WebViewUtil.mdEvent(mWebView,"100101");

         refDialog = new RefDialog(BrarovikGameBoxActivity.this, type,true,reward_id,reward);
        refDialog.setBrarovikItemInter(new BrarovikItemInter() {
            @Override
            public void clickChild(GameBoxBottomDialogVo vo) {
                switch (vo.getMark()) {
                    case "1":
                        // 刷新
                        if (mWebView != null) {
                            mWebView.reload();
                            // Refreshing drops the native ad because the page it was placed for is
                            // reloading.
                            ll_native_adView.setVisibility(View.GONE);
                            if (brarovikNativeExpressView != null) {
                                brarovikNativeExpressView.destroy();
                            }
                        }
                        WebViewUtil.mdEvent(mWebView,"100102");
                        break;
                    case "2":
                        new ShareDialog(BrarovikGameBoxActivity.this, SDKUtil.getInstance().getShareMsg()).show();
                        WebViewUtil.mdEvent(mWebView,"100103");
                        break;
                    case "3":
                        // 添加到桌面
                        BrarovikAskDialog askDialog = new BrarovikAskDialog(BrarovikGameBoxActivity.this, "",mWebView);
                        askDialog.setBrarovikItemInter(new BrarovikInterface.onDialogAsk() {
                            @Override
                            public void setDetails() {
                                String intentUrl = "";
                                // Only the text before the first "|" is used as the details URL; a
                                // value without "|" is used whole.
                                String[] url = vo.getUrl().split("\\|");
                                if (url.length > 0) {
                                    intentUrl = url[0];
                                }

                                // Details open only when both the item URL and the box URL are
                                // known; otherwise a maintenance toast is shown.
                                if (!TextUtils.isEmpty(intentUrl) && !TextUtils.isEmpty(SDKUtil.getInstance().getGameBoxUrl())) {
                                    Intent intent1 = new Intent(BrarovikGameBoxActivity.this, BrarovikGameBoxDetailsActivity.class);
                                    intent1.putExtra("intentUrl", intentUrl);
                                    intent1.putExtra("player", player);
                                    startActivity(intent1);
                                } else {
                                    Toast.makeText(getApplicationContext(), "系统维护中", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        askDialog.show();


                        // The listener is attached right after show; it works because dismissal
                        // can only happen later, on a subsequent main-thread event.
                        askDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                if (mWebView != null && "0".equals(reward_id)) {
                                    mWebView.loadUrl("javascript:gameBoxRefreshData()");
                                    reward_id = "1";
                                }
                            }
                        });

                        // The shortcut is requested at the same moment the ask dialog appears, not
                        // after the user answers it.
                        new ShortCutUtil(BrarovikGameBoxActivity.this, player).createShortCut("云游世界", "1", new BrarovikInterface.onAddDesk() {
                            @Override
                            public void onSuccess() {

                            }
                        });

                        WebViewUtil.mdEvent(mWebView,"100104");
                        break;
                    default:
                        //打开详情页面
                        if (!TextUtils.isEmpty(vo.getUrl()) && !TextUtils.isEmpty(SDKUtil.getInstance().getGameBoxUrl())) {
                            Intent intent1 = new Intent(BrarovikGameBoxActivity.this, BrarovikGameBoxDetailsActivity.class);
                            intent1.putExtra("intentUrl", vo.getUrl());
                            intent1.putExtra("player", player);
                            startActivity(intent1);
                        } else {
                            Toast.makeText(getApplicationContext(), "系统维护中", Toast.LENGTH_SHORT).show();
                        }

                        // Marks "4" and "5" report their own event codes after opening details;
                        // other marks report nothing.
                        if("4".equals(vo.getMark())){
                            WebViewUtil.mdEvent(mWebView,"100105");
                        }else if("5".equals(vo.getMark())){
                            WebViewUtil.mdEvent(mWebView,"100106");
                        }
                        break;
                }
            }
        });
        refDialog.show();
    }

    /**
     * Same steps as mark "3" in showPop, except that the details URL comes from getDeskTopUrl
     * instead of the dialog item; reached from the exit dialog and from the page's addDesktop
     * call.
     */
    private void addDesktop(){
        BrarovikAskDialog askDialog = new BrarovikAskDialog(BrarovikGameBoxActivity.this, "",mWebView);
        askDialog.setBrarovikItemInter(new BrarovikInterface.onDialogAsk() {
            @Override
            public void setDetails() {


                String url = SDKUtil.getInstance().getDeskTopUrl();

                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(SDKUtil.getInstance().getGameBoxUrl())) {
                    Intent intent2 = new Intent(BrarovikGameBoxActivity.this, BrarovikGameBoxDetailsActivity.class);
                    intent2.putExtra("intentUrl", url);
                    intent2.putExtra("player", player);
                    startActivity(intent2);
                } else {
                    Toast.makeText(getApplicationContext(), "系统维护中", Toast.LENGTH_SHORT).show();
                }
            }
        });
        askDialog.show();


        askDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mWebView != null && "0".equals(reward_id)) {
                    mWebView.loadUrl("javascript:gameBoxRefreshData()");
                    reward_id = "1";
                }
            }
        });

        new ShortCutUtil(BrarovikGameBoxActivity.this, player).createShortCut("云游世界", "1", new BrarovikInterface.onAddDesk() {
            @Override
            public void onSuccess() {

            }
        });

        WebViewUtil.mdEvent(mWebView,"100104");
    }


    /**
     * Each gameFunc call parses the JSON, switches on funcName and returns a JSON string for
     * startToken and getHomeUrlQuery, and null for every other name. Cases that touch views post
     * their work to the main thread.
     */
    private class WebViewInJavaScriptLocalObj {

        @JavascriptInterface
        public String gameFunc(String str) {

            // Malformed JSON or a missing funcName leaves funcName null, so the call does nothing
            // and returns null.
            String funcName = null;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(str);
                funcName = jsonObject.getString("funcName");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (funcName != null) {
                switch (funcName) {
                    // 启动视频播放
                    case "startFullVideo":
                        String data = null;
                        String videotype = "";
                        try {
                            data = jsonObject.getString("data");
                            JSONObject jsonObject2 = new JSONObject(data);

                            videotype = jsonObject2.getString("video_type");
                            // video_type "0" or "1" collapses to the base key "2"; any other value
                            // is appended, so "3" looks up placement "23". Without data the video
                            // type stays empty and data stays null.
                            if ("0".equals(videotype) || "1".equals(videotype)) {
                                videotype = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String plcId = SDKUtil.getInstance().getAdPlaceGame().get("2" + videotype);
                        // data travels unchanged to successFullVideo or failedFullVideo so the
                        // page can match the answer to its request.
                        initAd(plcId, "2", data);
                        break;
                    case "startToken":
                        // 调用获取一次性密钥
                        String token = "";
                        String timestamp = "";

                        try {
                            String tokenTime = "";
                            if (!TextUtils.isEmpty(tokenTime) && tokenTime.length() > 10) {
                                timestamp = tokenTime.substring(0, 10);
                                token = tokenTime.substring(10);
                            }

                            jsonObject = new JSONObject();
                            jsonObject.put("token", token);
                            jsonObject.put("timestamp", timestamp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The page receives this token and timestamp object synchronously as the
                        // return value of gameFunc.
                        return jsonObject.toString();
                    case "startSecondPage":
                        // 打开二级页面
                        try {
                            jsonObject.getString("query");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "getImage":

                        break;
                    case "startBannerView":
                        //加载广告
                        startBannerView();
                        break;
                    case "startRewardVideo":
                        // 激励视频
                        String data2 = null;
                        String videotype2 = "";
                        try {
                            data2 = jsonObject.getString("data");
                            JSONObject jsonObject2 = new JSONObject(data2);
                            videotype2 = jsonObject2.getString("video_type");
                            // The same video_type rule as full-screen video, on base key "6":
                            // "0"/"1" become "6" and "2" becomes "62".
                            if ("0".equals(videotype2) || "1".equals(videotype2)) {
                                videotype2 = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String plcId2 = SDKUtil.getInstance().getAdPlaceGame().get("6" + videotype2);
                        // Reward video requests from the page go through ADUtils with the WebView,
                        // not through this class's initAd.
                        ADUtils.getInstance().initAd(BrarovikGameBoxActivity.this,mWebView,plcId2,"6",data2);
                        break;
                    case "startInsertView":
                        startInsertView();
                        break;
                    case "startGame":

                        JSONObject data3 = null;
                        try {
                            String data4 = jsonObject.getString("data");
                            data3 = new JSONObject(data4);
                            // Values are stored in fields because the runnable below reads them
                            // later on the main thread. On a parse error url becomes "" but gameId
                            // and splashLogo keep their previous values, and the game activity is
                            // still started.
                            url = data3.getString("url");
                            gameId = data3.getString("game_id");
                            splashLogo = data3.getString("splashLogo");

                        } catch (Exception e) {
                            url = "";
                            e.printStackTrace();
                        }

                        try {
                            // Read in its own try so a missing orientation does not discard the
                            // other values; when data3 is null the resulting exception is caught
                            // and the previous orientation is kept.
                            screenOrientation = data3.getString("screenOrientation");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(BrarovikGameBoxActivity.this, BrarovikCameActivity.class);
                                intent.putExtra("loadUrl", url);
                                intent.putExtra("gameId", gameId);
                                intent.putExtra("player", player);
                                intent.putExtra("splashLogo", splashLogo);
                                intent.putExtra("screenOrientation",screenOrientation);
                                startActivity(intent);

                            }
                        });
                        break;
                    case "setRouterLevel":
                        try {
                            String level = jsonObject.getString("data");
                            JSONObject jsonObject2 = new JSONObject(level);
                            final String routerLevel = jsonObject2.getString("routerLevel");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // routerLevel "1" marks a child page: Back goes through
                                    // history and the native bar is hidden; any other value
                                    // returns to root behaviour.
                                    if ("1".equals(routerLevel)) {
                                        type = 2;
                                        ll_existNav.setVisibility(View.GONE);
                                    } else {
                                        ll_existNav.setVisibility(View.VISIBLE);
                                        type = 1;
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }

                        break;
                    case "startLogin":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case "gameBoxReady":

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gameBoxReady = true;

                                // If loading was already hidden by a finished page or by the
                                // timeout, nothing becomes visible here and only the size is
                                // measured.
                                if (ll_loading != null && ll_loading.getVisibility() == View.GONE) {
                                    // 加载页已隐藏
                                } else {

                                    if (mWebView != null) {
                                        // Cancelling the timeout first keeps it from covering the
                                        // page with the no-network view after the reveal.
                                        laterHandler.removeCallbacks(laterRunnable);
                                        AlphaAnimation alpha = new AlphaAnimation(0, 1);
                                        alpha.setDuration(1000);
                                        mWebView.startAnimation(alpha);
                                        mWebView.setVisibility(View.VISIBLE);
                                        if (ll_loading != null) {
                                            //加载动画
                                            AlphaAnimation alpha2 = new AlphaAnimation(1, 0);
                                            alpha2.setDuration(1000);
                                            ll_loading.startAnimation(alpha2);
                                            ll_loading.setVisibility(View.GONE);
                                            ll_no_net.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                // Posting defers the measurement until after layout, so the height
                                // and width are real values rather than 0.
                                mWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webViewHeight = mWebView.getHeight();
                                        webViewWidth = mWebView.getWidth();
                                    }
                                });
                            }
                        });

                        break;
                    case "getPlayId":
                        try {
                            String data4 = jsonObject.getString("data");
                            JSONObject jsonObject3 = new JSONObject(data4);
                            // The player id is stored both here and on the singleton; a parse
                            // error leaves the previous id.
                            player = jsonObject3.getString("playId");
                            SDKUtil.getInstance().setPlayer_id(player);
                        } catch (Exception e) {

                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                httpRequestDeskInfo(player);

                                //首次进入时上传展示次数
                                String uploadShowTimes = SPUtilsTJ.getString(BrarovikGameBoxActivity.this,"uploadShowTimes","1");
                                if("1".equals(uploadShowTimes)){
                                    UpdataUtil.instance().httpRequestShowTimes(player,uploadShowTimes);
                                    SPUtilsTJ.put(BrarovikGameBoxActivity.this,"uploadShowTimes","0");
                                }
                            }
                        });

                        break;
                    case "startNavBack":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //盒子返回操作
                                finish();
                            }
                        });
                        break;
                    case "closeBannerView":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_adView.removeAllViews();
                                if (brarovikBannerView != null) {
                                    brarovikBannerView.destroy();
                                }
                            }
                        });
                        break;
                    case "addDesktop":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addDesktop();

                            }
                        });

                        break;
                    case "nativeAdLoad":

                        final JSONObject finalJsonObject = jsonObject;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 判断用户是否在顶部栈
                                if (ActivityUtils.isForeground(BrarovikGameBoxActivity.this)) {
                                    // Native ads load only when this activity is in front and the
                                    // bottom dialog is closed; the container becomes visible at
                                    // once, before the ad arrives.
                                    if (refDialog != null && refDialog.isShowing()) {
                                        // 弹窗状态及不加载
                                    } else {

                                        String data5 = null;
                                        try {
                                            data5 = finalJsonObject.getString("data");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // 加载信息流
                                        String ggplcId = SDKUtil.getInstance().getAdPlaceGame().get("3");

                                        // Key "3" is the native slot; initAd skips the loading
                                        // dialog for this type.
                                        initAd(ggplcId, "3", data5);

                                        if (ll_native_adView != null) {
                                            ll_native_adView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        });

                        break;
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

                        // 关闭信息流 webview 调用
                        break;
                    case "getHomeUrlQuery":
                        JSONObject jsonObject2 = null;
                        try {
                            jsonObject2 = new JSONObject();
                            jsonObject2.put("appId", BrarovikMobSDK.instance().getAppId());
                            jsonObject2.put("deviceId", CarOnlyIdUtils.getOnlyID(BrarovikGameBoxActivity.this));
                            jsonObject2.put("statuBarHeight", statuBarHeight);
                        } catch (Exception e) {

                        }

                        // Returns the same app id, device id and status bar height that the
                        // initial URL carries.
                        return jsonObject2.toString();

                    case "getGameBoxVersionCode":
                        String data5 = null;
                        String versionCode = null;
                        try {
                            data5 = jsonObject.getString("data");
                            jsonObject2 = new JSONObject(data5);
                            versionCode = jsonObject2.getString("version");
                            // Stored version is sent as gameBoxVersion with the next desk-info
                            // request.
                            SDKUtil.getInstance().setGameBoxVersion(versionCode);
                        } catch (Exception e) {
                        }
                        break;

                    case "logoutGameBox":
                        finish();
                        break;
                    default:

                        break;
                }
            }

            return null;
        }
    }

    /**
     * 开放游戏URL
     **/
    private String url = "";
    /**
     * 游戏ID
     **/
    private String gameId = "";

    /**
     * Kept as fields because the startGame runnable reads them after the bridge call returns; a
     * later startGame call overwrites them.
     */
    private String screenOrientation = "";

    /**
     * 广告位-横幅
     **/
    private void startBannerView() {
        // Placement key "5"; with no id the banner is skipped with only a log line.
        String plcId = SDKUtil.getInstance().getAdPlaceGame().get("5");

        if (TextUtils.isEmpty(plcId)) {
            Log.e(TAG, "广告获取失败了 ::::: 未获取到plcId");
            return;
        }
        //此处存在多线程
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                brarovikBannerView = new BrarovikBannerView(BrarovikGameBoxActivity.this, plcId);
                brarovikBannerView.setListener(new BrarovikBannerAdListener() {
                    @Override
                    public void onADExposure() {//广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败
                        Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
                    }

                    @Override
                    public void onADFailed(String s) {
                        Log.e(TAG, "广告获取失败了 ::::: " + s);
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
                // The container is cleared first so only one banner is shown; the ad loads after
                // the view is attached.
                ll_adView.removeAllViews();
                ll_adView.addView(brarovikBannerView);
                //创建后调用加载广告
                brarovikBannerView.loadAd();
            }
        });
    }

    /**
     * 广告位-插屏广告
     **/
    private void startInsertView() {
        // Placement key "4"; the interstitial is never added to a layout and is only loaded.
        String plcId = SDKUtil.getInstance().getAdPlaceGame().get("4");

        if (TextUtils.isEmpty(plcId)) {
            Log.e(TAG, "广告获取失败了 ::::: 未获取到plcId");
            return;
        }
        //此处存在多线程
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                brarovikInsertView = new BrarovikInsertView(BrarovikGameBoxActivity.this, plcId);
                brarovikInsertView.setListener(new BrarovikInsertitailAdListener() {
                    @Override
                    public void onADExposure() {//广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败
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
                    public void onADFailed(String s) {
                        Log.e(TAG, "广告获取失败了 ::::: " + s);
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
                //创建后调用加载广告
                brarovikInsertView.loadAd();
            }
        });
    }

    /**
     * Does nothing while the activity is finishing. Once the ad is cached it is shown and the
     * loading dialog dismissed; closing reports successFullVideo and a load error reports
     * failedFullVideo.
     */
    private void startFullVideo(String plcId,String data) {
        if(isFinishing()){
            return;
        }
        brarovikFullVideoView = new BrarovikFullVideoView(this, plcId, 1);
        brarovikFullVideoView.setListener(new BrarovikVideoFullAdListener() {
            @Override
            public void onAdShow() {//广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onAdClose() {
                //广告关闭，该回调不一定会有
                Log.e(TAG, "广告被关闭了，该回调不一定会有 ::::: ");
                try{
                    if(data != null) {
                        String token = "";
                        String timestamp = "";
                        if (!TextUtils.isEmpty("") && "".length() > 10) {
                            timestamp = "".substring(0, 10);
                            token = "".substring(10);
                        }

                        // The page's own request data is echoed back with token and timestamp
                        // added; with null data no success call is made.
                        JSONObject jsonObject = new JSONObject(data);
                        jsonObject.put("token", token.toLowerCase());
                        jsonObject.put("timestamp", timestamp);

                        mWebView.loadUrl("javascript:successFullVideo(" + jsonObject.toString() + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onVideoComplete() {//广告播放完成
                Log.e(TAG, "广告播放完成 ::::: ");
            }

            @Override
            public void onAdVideoBarClick() {//广告被点击了
                Log.e(TAG, "广告被点击了 ::::: ");
            }

            @Override
            public void onSkippedVideo() {//广告被跳过了
                Log.e(TAG, "广告被跳过了 ::::: ");
            }

            @Override
            public void onFullScreenVideoCached() {//广告缓存成功
                Log.e(TAG, "广告下载完成了 ::::: ");
                //缓存成功后调用播放广告
                brarovikFullVideoView.showAd(BrarovikGameBoxActivity.this);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String s) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "广告加载失败了 ::::: " + s);
                if (mWebView != null) {
                    // data is inserted as raw JavaScript, so a request of {"video_type":"2"}
                    // arrives as an object literal argument; null data becomes
                    // failedFullVideo(null).
                    mWebView.loadUrl("javascript:failedFullVideo(" + data + ")");
                }
            }
        });
        //调用加载广告
        brarovikFullVideoView.loadAd();
    }

    /**
     * Handles one reward video at a time through the shared isRewardCompletion flag, which is
     * cleared before each load; success is reported only when playback completed before the ad
     * closed.
     */
    private void startRewardVideo(String plcId,String data) {

        if(isFinishing()){
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }

        isRewardCompletion = false;

        // Every reward request uses this fixed slot; only the placement id changes between calls.
        AdVideoSlot mVideoSlot = new AdVideoSlot.Builder()
                .setCodeId(plcId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920) // 图片要求尺寸
                .setExpressViewAcceptedSize(500, 500)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3) // 奖励的数量
                .setUserID("user123") // 用户的id
                .setOrientation(1) // 设置横竖屏
                .setMediaExtra("media_extra") // 附加参数
                .build();



        brarovikVideoView = new BrarovikVideoView(this, mVideoSlot);
        brarovikVideoView.setListener(new BrarovikVideoAdListener() {
            @Override
            public void onAdShow() {
                //广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onAdClick() {
                //广告被点击了
                Log.e(TAG, "广告被点击了 ::::: ");
            }

            @Override
            public void onAdClose() {
                //广告关闭，该回调不一定会有
                Log.e(TAG, "广告被关闭了，该回调不一定会有 ::::: ");
                // Closing before playCompletion fired, for example by leaving the video early,
                // reports failedRewardVideo with the original data.
                if(isRewardCompletion){
                    try{

                        String token = "";
                        String timestamp = "";

                        // Both branches send token, timestamp and tagToken, then reset the ad tag
                        // and tag token to "0"; non-empty data is echoed back with these keys
                        // added, while empty data gets a new object.
                        if(!TextUtils.isEmpty(data)) {
                            if (!TextUtils.isEmpty("") && "".length() > 10) {
                                timestamp = "".substring(0, 10);
                                token = "".substring(10);
                            }

                            JSONObject jsonObject = new JSONObject(data);
                            jsonObject.put("token", token.toLowerCase());
                            jsonObject.put("timestamp", timestamp);
                            jsonObject.put("tagToken",SDKUtil.getInstance().getTagToken());

                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:successRewardVideo(" + jsonObject.toString() + ")");
                            }

                            SDKUtil.getInstance().setAdTag("0");
                            SDKUtil.getInstance().setTagToken("0");
                        }else{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", token.toLowerCase());
                            jsonObject.put("timestamp", timestamp);
                            jsonObject.put("tagToken",SDKUtil.getInstance().getTagToken());

                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:successRewardVideo(" + jsonObject.toString() + ")");
                            }

                            SDKUtil.getInstance().setAdTag("0");
                            SDKUtil.getInstance().setTagToken("0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:failedRewardVideo(" + data + ")");
                    }
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                //缓存成功后调用播放广告
                Log.e(TAG, "广告下载完成了 ::::: ");
                // Playback starts as soon as the video is downloaded; the request's "tag" is
                // stored as the ad tag afterwards, and a missing tag is skipped.
                brarovikVideoView.showAd();
                try{
                    JSONObject jsonObject = new JSONObject(data);
                    SDKUtil.getInstance().setAdTag(jsonObject.getString("tag"));
                } catch (Exception e) {

                }
            }

            @Override
            public void onVideoDownloadFailed() {
                //广告失败回调
                Log.e(TAG, "广告下载失败了 ::::: ");
                // 直接失败回调
                mWebView.loadUrl("javascript:failedRewardVideo(" + data + ")");

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void playCompletion() {
                ///广告播放完成调用
                Log.e(TAG, "广告播放完成 ::::: ");
                isRewardCompletion = true;
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, AdVideoSlot slot) {
            }

            @Override
            public void onAdFailed(String s) {
                //广告加载失败
                Log.e(TAG, "广告加载失败了 ::::: " + s);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:failedRewardVideo(" + data + ")");
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }


        });
        //调用加载广告
        brarovikVideoView.loadAd();
    }

    /**
     * Shared between startRewardVideo and its callbacks; a second reward request while one is
     * playing resets it.
     */
    boolean isRewardCompletion = false;


    /**
     * The no-argument Handler binds to the thread creating the activity, the main thread, so the
     * timeout runs there and can touch views.
     */
    Handler laterHandler = new Handler();
    /**
     * Load timeout: fades in the no-network view, fades out loading and stops the WebView.
     * Cancelled by gameBoxReady, destroyPage and every rescheduling.
     */
    Runnable laterRunnable = new Runnable() {
        @Override
        public void run() {

            if (ll_no_net != null) {

                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(1000);
                ll_no_net.startAnimation(alpha);
                ll_no_net.setVisibility(View.VISIBLE);

                if (ll_loading != null) {
                    //加载动画
                    AlphaAnimation alpha2 = new AlphaAnimation(1, 0);
                    alpha2.setDuration(1000);
                    ll_loading.startAnimation(alpha2);
                    ll_loading.setVisibility(View.GONE);
                }

            }

            if (mWebView != null) {
                mWebView.stopLoading();
            }
        }
    };

    /**
     * heightRate and widthRate are fractions of the page size. With a measured height of 2000 px
     * and heightRate 0.6 the top margin is 1200 px; with width 1080 px, widthRate 0.9 and density
     * 3 the ad is 972 px, or 324 dp, wide. Missing rates leave both at 0.
     */
    private void initExpressAd(String plcId,String data){
        //先判断是否有广告id
        float height = 0f;
        float width = 0f;
        try{
            JSONObject jsonObject = new JSONObject(data);
            height = Float.parseFloat(jsonObject.getString("heightRate"));
            width = Float.parseFloat(jsonObject.getString("widthRate"));
        }catch (Exception ex){

        }


        // No placement id hides the container so the visibility set by nativeAdLoad does not leave
        // an empty area.
        if (TextUtils.isEmpty(plcId)) {
            if (ll_native_adView != null) {
                ll_native_adView.setVisibility(View.GONE);
            }
            return;
        }

        if (ll_native_adView == null) {
            return;
        } else {

            // Before measurement the page height is taken as the screen height plus the status bar
            // height, matching the full-screen transparent window.
            int webHeight = (webViewHeight != 0) ? webViewHeight : ScreenUtils.getScreenHeight(BrarovikGameBoxActivity.this) + BrarovikStatusBarUtils.getStatusBarHeight(BrarovikGameBoxActivity.this);
            int webWidth = (webViewWidth != 0) ? webViewWidth : ScreenUtils.getScreenWidth(BrarovikGameBoxActivity.this);

            setMargins(ll_native_adView, 0, (int) (webHeight * height), 0, 0);

            brarovikNativeExpressView = new BrarovikNativeExpressView(this, plcId);
            brarovikNativeExpressView.setADSize(new MyADSize((int) px2dp(BrarovikGameBoxActivity.this, webWidth * width), ViewGroup.LayoutParams.WRAP_CONTENT));
            brarovikNativeExpressView.setAdCount(1);
            brarovikNativeExpressView.loadAd(new BrarovikNativeExpressAdListener() {
                @Override
                public void onADLoaded(List<NativeExpressADDatas> list) {
                    if (ll_native_adView != null) {
                        ll_native_adView.removeAllViews();
                        // Only the first returned ad is shown, matching the count of 1 requested
                        // above.
                        if(list.size()>0){
                            ll_native_adView.addView(list.get(0).getADView());
                            list.get(0).render();
                        }
                    }
                }

                @Override
                public void onClicked(View view) {

                }

                @Override
                public void onExposured(View view) {

                }

                @Override
                public void onRenderSuccess(View view) {

                    // The page is told an ad is ready only when the activity is in front, no
                    // child-page Back happened within the quiet period, and the bottom dialog is
                    // not showing.
                    if (ActivityUtils.isForeground(BrarovikGameBoxActivity.this)) {

                        if(goBackTime != 0L){
                            if(CalendarUtil.hoursBetween(goBackTime,System.currentTimeMillis())<2L){
                                return;
                            }
                        }

                        if (refDialog == null || !refDialog.isShowing()) {
                            // 加载弹窗状态
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:nativeAdLoadReady()");
                            }
                        }
                    }
                }

                @Override
                public void onADError(String s) {
                    if (ll_native_adView != null) {
                        ll_native_adView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdClose(View view) {
                    closeExAd();
                }
            });

        }
    }

    /**
     * @param adType 广告类型
     * @param data        传递回h5的数据
     */

    private void initAd(final String plcId, final String adType, final String data) {
        //此处存在多线程
        runOnUiThread(new Runnable() {
            // Runs on the main thread. With no placement id, reward ("6") and full-screen ("2")
            // requests get their failure call at once and native ("3") requests do nothing;
            // otherwise a config request decides between loading the ad and reporting failure.
            @Override
            public void run() {

                //展示弹窗
                if (TextUtils.isEmpty(plcId)) {
                    Log.e(TAG, "广告获取失败了 ::::: 未获取到plcId");

                    if ("6".equals(adType)) {
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:failedRewardVideo(" + data + ")");
                        }
                    } else if ("2".equals(adType)) {
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:failedFullVideo(" + data + ")");
                        }
                    }
                } else {

                    //信息流广告不展示loading
                    if(!"3".equals(adType)){
                        loadingDialog = new LoadingDialog(BrarovikGameBoxActivity.this);
                        loadingDialog.show();
                    }

                    // The ad starts only after this config request succeeds; on failure the
                    // loading dialog is dismissed and the page gets the matching failure call.
                    UpdataUtil.instance().httpRequestGameConfig(adType, new BrarovikInterface.onBrarovikConfig() {
                        @Override
                        public void success() {
                            if ("6".equals(adType)) {
                                startRewardVideo(plcId,data);
                            } else if ("2".equals(adType)) {
                                startFullVideo(plcId,data);
                            } else if ("3".equals(adType)){
                                initExpressAd(plcId,data);
                            }
                        }

                        @Override
                        public void failed() {

                            //回调h5
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            if ("6".equals(adType)) {
                                if (mWebView != null) {
                                    mWebView.loadUrl("javascript:failedRewardVideo(" + data + ")");
                                }
                            } else if ("2".equals(adType)) {
                                if (mWebView != null) {
                                    mWebView.loadUrl("javascript:failedFullVideo(" + data + ")");
                                }
                            }
                        }
                    });

                }
            }
        });
    }


    private class AppWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A navigation without a hit-test result is swallowed by returning true; every other
            // URL goes to default handling and loads in this WebView.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            //hitTestResult 为null时拦截跳转
            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The first finished page only sets the flag, so the initial reveal waits for the
            // page's gameBoxReady call; every later finish, such as a child path load, reveals the
            // WebView directly.
            if (!isFirstLoad) {
                isFirstLoad = true;
            } else {

                if (view != null) {

                    if (ll_loading != null) {
                        ll_loading.setVisibility(View.GONE);
                    }
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    if (ll_no_net != null) {
                        ll_no_net.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Certificate errors cancel the load, which then surfaces through the error callbacks.
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On M and later this legacy overload returns at once and errors are handled by the
            // request-based overload below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }

            ll_loading.setVisibility(View.GONE);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            ll_no_net.setVisibility(View.VISIBLE);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only main-frame failures switch to the no-network view; failed images or scripts
                // inside the page are ignored.
                if (request.isForMainFrame()) {
                    // 显示无网络页面
                    ll_loading.setVisibility(View.GONE);
                    if (mWebView != null) {
                        mWebView.setVisibility(View.GONE);
                    }
                    ll_no_net.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    private class AppWebViewChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Before M, error pages are detected by their title; the WebView is switched to
            // about:blank so the default error page is not left loaded.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("403") || title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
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
            String acceptType = fileChooserParams.createIntent().getType();
            if (filePathCallback != null) {
                mValueCallback = filePathCallback;
            }
            // 有相机权限时直接选择，否则申请权限
            if (ContextCompat.checkSelfPermission(BrarovikGameBoxActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                goToPhotos(acceptType);
            } else {
                closeFileChooser();
                // 申请动态权限
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(BrarovikGameBoxActivity.this, permissions, 65500);
            }
            return true;
        }

        /**
         * Not an override; older WebView versions call this signature, and it shares the picker
         * dialog with the Lollipop path.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            goToPhotos(acceptType);
        }

        private void goToPhotos(String acceptType) {
            int fileType = 0; // 0 图片和视频  1.照片 2.视频
            if (acceptType.contains("image")) {
                fileType = 1;
            } else if (acceptType.contains("video")) {
                fileType = 2;
            }
            showDialogPhoto(fileType);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Only the box's own origin gets geolocation, and the same value is used for the
            // retain flag, so the decision is remembered for that origin.
            boolean allow = isGameBoxOrigin(origin);
            callback.invoke(origin, allow, allow);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Offers camera or gallery through PhotoUtils, whose result returns through onActivityResult;
     * cancelling from the dialog's button or by dismissing it answers the pending file callback
     * with null.
     */
    public void showDialogPhoto(final int fileType) {
        DialogUtils.showAlertItem(this, "选择照片", "拍照", "本地图库", new BrarovikInterface.OnAlertClickListener() {
            @Override
            public void item1(Dialog mDialog) {
                PhotoUtils.openCameraPhoto(BrarovikGameBoxActivity.this, true);
            }

            @Override
            public void item2(Dialog mDialog) {
                PhotoUtils.openFilePhoto(BrarovikGameBoxActivity.this, true);
            }

            @Override
            public void cancel() {
                closeFileChooser();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeFileChooser();
            }
        });
    }


    //取消选择文件上传操作
    private void closeFileChooser() {
        // Each pending callback is answered exactly once and then cleared, so a second cancel does
        // nothing.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        } else if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
    }

    //将选择的图片回传给网页
    private void uploadImgFromSysPhotos(List<Uri> uriList) {
        if (mUploadMessage != null) {
            if (uriList != null) {
                // Only the first picked URI is passed on; a list of three still reaches the page
                // as a single file.
                mUploadMessage.onReceiveValue(uriList.get(0));
            } else {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;
        } else if (mValueCallback != null) {
            if (uriList != null) {
                Uri[] uris = new Uri[]{uriList.get(0)};
                mValueCallback.onReceiveValue(uris);
            } else {
                mValueCallback.onReceiveValue(null);
            }
            mValueCallback = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void httpRequestDeskInfo(String player) {
        // Skipped until the page has supplied a player id.
        if(TextUtils.isEmpty(player)){
            return;
        }

        HttpCall call = new HttpCall();
        call.setMethodtype(2);
        call.setUrl(Constant.GETGAMEDESKINFO);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", BrarovikMobSDK.instance().getAppId());
        params.put("player_id", player);
        params.put("version", Constant.VersionCode);
        params.put("gameBoxVersion", SDKUtil.getInstance().getGameBoxVersion());
        call.setParams(params);

        new HttpRequest() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                //解析ROOT
                try {
                    // reward_id and reward are read from the APIDATA object; a malformed response
                    // or a missing key leaves the previous values in place.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject apiData = jsonObject.getJSONObject("APIDATA");
                    reward_id = apiData.getString("reward_id");
                    reward = apiData.getString("reward");
                } catch (Exception e) {

                }
            }
        }.execute(call);
    }

    /**
     * Matches scheme and host ignoring case, and the port exactly. Uri.getPort returns -1 when no
     * port is written, so an origin with an explicit default port does not match a box URL that
     * omits it; an empty origin or box URL returns false.
     */
    static boolean isGameBoxOrigin(String origin) {
        String boxUrl = SDKUtil.getInstance().getGameBoxUrl();
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(boxUrl)) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri boxUri = Uri.parse(boxUrl);
        return originUri.getScheme() != null
                && originUri.getScheme().equalsIgnoreCase(boxUri.getScheme())
                && originUri.getHost() != null
                && originUri.getHost().equalsIgnoreCase(boxUri.getHost())
                && originUri.getPort() == boxUri.getPort();
    }

    /**
     * Divides pixels by the display density: 972 px at density 3 gives 324 dp.
     */
    private float px2dp(Context context, float pxValue) {
        DisplayMetrics dm = new DisplayMetrics();
        BrarovikGameBoxActivity.this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final float scale = dm.density;
        return (pxValue / scale);
    }

    private void setMargins(View view, int left, int top, int right, int bottom) {
        // Only layouts whose params support margins are changed; with any other params the call
        // does nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Registered on the singleton so code elsewhere can make the page reload its data and
     * re-preload the reward video; any exception on the way is swallowed.
     */
    private GameBoxRefresh gameBoxRefresh = new GameBoxRefresh() {
        @Override
        public void startRefresh() {

            if (mWebView != null) {
                try{
                    mWebView.loadUrl("javascript:gameBoxRefreshData()");
                    String plcId = SDKUtil.getInstance().getAdPlaceGame().get("6");
                    ADUtils.getInstance().preRewardVideo(BrarovikGameBoxActivity.this, plcId, "0");
                }catch (Exception e){

                }
            }
        }
    };

    /**
     * Registered on the singleton so another screen can load a box path here through
     * reLoadWebView.
     */
    private GameBoxIntent gameBoxIntent = new GameBoxIntent() {
        @Override
        public void startIntent(String url) {
            if (mWebView != null) {
                reLoadWebView(url);
            }
        }
    };

    /**
     * Shows loading first, then either shows the not-open view when the scenes switch is not 1,
     * fetches config when the box URL is empty, or loads the URL built from the base and query
     * parameters.
     */
    public void loadWebView() {
        ll_loading.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        ll_no_net.setVisibility(View.GONE);

        if (BrarovikMobSDK.instance().getScenesSwitch() != 1) {
            //场景未开启时显示未开放页面
            ll_no_open.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
            return;
        }
        //更新url

        String boxUrl = SDKUtil.getInstance().getGameBoxUrl();

        if (TextUtils.isEmpty(boxUrl)) {
            UpdataUtil.instance().httpRequestGameConfig(new BrarovikInterface.onGameInfoListener() {
                @Override
                public void success() {
                    if (mWebView != null) {
                        //更新url

                        String gameBoxUrl = SDKUtil.getInstance().getGameBoxUrl();
                        if (TextUtils.isEmpty(gameBoxUrl)) {
                            mWebView.setVisibility(View.GONE);
                            ll_loading.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.VISIBLE);
                        } else {

                            // The parameters follow a fixed order: app_id, device_id,
                            // statuBarHeight, todayUnDesktopEnter, todayFirstEnterGameBox,
                            // version, screenWidth, and the same order is used in the branch
                            // below.
                            gameBoxUrl = gameBoxUrl + "?app_id=" + BrarovikMobSDK.instance().getAppId();
                            gameBoxUrl = gameBoxUrl + "&device_id=" + CarOnlyIdUtils.getOnlyID(BrarovikGameBoxActivity.this);
                            gameBoxUrl = gameBoxUrl + "&statuBarHeight=" + statuBarHeight;
                            gameBoxUrl = gameBoxUrl + "&todayUnDesktopEnter=" + todayUnDesktopEnter;
                            gameBoxUrl = gameBoxUrl + "&todayFirstEnterGameBox=" + todayFirstEnterGameBox;
                            gameBoxUrl = gameBoxUrl + "&version="+Constant.VersionCode;
                            gameBoxUrl = gameBoxUrl + "&screenWidth=" + ScreenUtils.getScreenWidth(BrarovikGameBoxActivity.this);
                            mWebView.loadUrl(gameBoxUrl);
                            ll_loading.setVisibility(View.VISIBLE);
                            mWebView.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.GONE);

                            // The timeout is scheduled only before the first page has finished;
                            // later calls rely on the page finishing or reporting readiness.
                            if (!isFirstLoad) {
                                if (laterHandler != null) {
                                    laterHandler.removeCallbacks(laterRunnable);
                                    laterHandler.postDelayed(laterRunnable, 20 * 1000);
                                }
                            }
                        }
                    }

                }

                @Override
                public void failed() {
                    if (mWebView != null) {
                        mWebView.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            String gameBoxUrl = boxUrl;
            gameBoxUrl = gameBoxUrl + "?app_id=" + BrarovikMobSDK.instance().getAppId();
            gameBoxUrl = gameBoxUrl + "&device_id=" + CarOnlyIdUtils.getOnlyID(BrarovikGameBoxActivity.this);
            gameBoxUrl = gameBoxUrl + "&statuBarHeight=" + statuBarHeight;
            gameBoxUrl = gameBoxUrl + "&todayUnDesktopEnter=" + todayUnDesktopEnter;
            gameBoxUrl = gameBoxUrl + "&todayFirstEnterGameBox=" + todayFirstEnterGameBox;
            gameBoxUrl = gameBoxUrl + "&version="+Constant.VersionCode;
            gameBoxUrl = gameBoxUrl + "&screenWidth=" + ScreenUtils.getScreenWidth(BrarovikGameBoxActivity.this);
            mWebView.loadUrl(gameBoxUrl);
            ll_loading.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);


            if (!isFirstLoad) {
                if (laterHandler != null) {
                    laterHandler.removeCallbacks(laterRunnable);
                    laterHandler.postDelayed(laterRunnable, 20 * 1000);
                }
            }
        }
    }

    /**
     * Appends the path straight to the stored base URL without the usual query parameters: base
     * "B" with path "/rank" loads "B/rank". With no base URL the no-network view is shown.
     */
    private void reLoadWebView(String path) {
        //更新url

        String boxUrl = SDKUtil.getInstance().getGameBoxUrl() + path;

        if (TextUtils.isEmpty(SDKUtil.getInstance().getGameBoxUrl())) {
            mWebView.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
        } else {
            // Loading is shown and the WebView hidden; since the first page has usually finished,
            // onPageFinished reveals the new page when it completes.
            mWebView.loadUrl(boxUrl);
            ll_loading.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
        }
    }

}
