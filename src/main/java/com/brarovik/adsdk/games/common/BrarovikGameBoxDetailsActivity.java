/*
 * Hosts an H5 game box page in a portrait, full-screen WebView and links it to the SDK's ad,
 * game-launch and photo-picking features. onCreate builds the page address from SDK config, intent
 * extras and device values, then gameBoxView wires the views and clients in initWebView and calls
 * loadWebView. loadWebView loads the page only when the SDK's scenes switch is 1, and shows a
 * loading overlay until onPageFinished or a "gameBoxReady" call from the page reveals the WebView.
 * Page JavaScript calls gameFunc with a JSON command; ad outcomes come back by calling page
 * functions such as successRewardVideo or failedFullVideo. File-chooser callbacks are kept in
 * mUploadMessage or mValueCallback until onActivityResult or closeFileChooser answers them exactly
 * once.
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
import com.brarovik.adsdk.commonsdk.BrarovikInterface;
import com.brarovik.adsdk.configsdk.ad.banner.BrarovikBannerView;
import com.brarovik.adsdk.configsdk.ad.insert.BrarovikInsertView;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikBannerAdListener;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikInsertitailAdListener;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoAdListener;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoFullAdListener;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikFullVideoView;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikVideoView;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.brarovik.adsdk.configsdk.controller.util.UpdataUtil;
import com.brarovik.adsdk.configsdk.entity.AdVideoSlot;
import com.brarovik.adsdk.configsdk.entity.BrarovikItemInter;
import com.brarovik.adsdk.games.AndroidBug5497Workaround;
import com.brarovik.adsdk.games.LoadingDialog;
import com.brarovik.adsdk.games.ShortCutUtil;
import com.brarovik.adsdk.mine.http.Constant;
import com.brarovik.adsdk.mine.utils.BrarovikStatusBarUtils;
import com.brarovik.adsdk.mine.utils.CarOnlyIdUtils;
import com.brarovik.adsdk.mine.utils.DensityUtils;
import com.brarovik.adsdk.mine.utils.DialogUtils;
import com.brarovik.adsdk.mine.utils.PhotoUtils;
import com.brarovik.adsdk.mine.utils.ScreenUtils;
import com.brarovik.adsdk.model.GameBoxBottomDialogVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BrarovikGameBoxDetailsActivity
 * 游戏盒子详情
 */

public class BrarovikGameBoxDetailsActivity extends Activity {

    /**
     * Shared log tag; every ad callback in this class logs through it at error level.
     */
    private static final String TAG = "Brarovik_log";

    /**
     * Set in initWebView and nulled in destroyPage; ad and bridge callbacks check it for null
     * because they can arrive after the page is torn down.
     */
    private WebView mWebView;
    /**
     * Container for the banner ad; startBannerView empties it before adding a new banner, so it
     * holds at most one.
     */
    private RelativeLayout ll_adView;
    private LinearLayout ll_existNav; // 上面的导航栏
    /**
     * Made visible by loadWebView and by the reload button, and hidden by onPageFinished,
     * gameBoxReady, the error handlers and laterRunnable.
     */
    private RelativeLayout ll_loading; // 加载中页面
    /**
     * Its click handler reloads the current page and brings back the loading overlay.
     */
    private TextView tv_reload; // 无网状态的页面 重新加载按钮
    /**
     * Shown by the WebView error callbacks, the error-title check and laterRunnable; hidden again
     * whenever a load starts or finishes.
     */
    private RelativeLayout ll_no_net; // 无网页面
    /**
     * Made visible by loadWebView when the scenes switch is not 1, in place of the WebView.
     */
    private LinearLayout ll_no_open; // 没有开启游戏盒子

    /**
     * Replaced by a new instance on every startFullVideo call; its listener reports the result to
     * the page.
     */
    private BrarovikFullVideoView brarovikFullVideoView; // 全屏视频广告
    /**
     * Replaced on every startRewardVideo call and destroyed in destroyPage.
     */
    private BrarovikVideoView brarovikVideoView; // 模板渲染广告(激励视频广告)
    /**
     * Replaced on every startBannerView call; destroyed by the "closeBannerView" command and in
     * destroyPage.
     */
    private BrarovikBannerView brarovikBannerView; // 横幅广告
    /**
     * Replaced on every startInsertView call.
     */
    private BrarovikInsertView brarovikInsertView; // 插屏广告

    /**
     * Read from the "player" intent extra; passed on to the game activity and to the shortcut
     * helper.
     */
    private String player;
    /**
     * Created anew for each ad request in initAd, then dismissed by whichever ad callback ends the
     * wait, or by destroyPage.
     */
    private LoadingDialog loadingDialog;
    /**
     * Reset to false at the start of each reward video and set by playCompletion; onAdClose reads
     * it to pick between the success and failure JavaScript calls.
     */
    boolean isRewardCompletion = false; // 激励视频是否播放完成

    /**
     * Status bar height in dp, used in the page URL and in the getHomeUrlQuery reply.
     */
    private int statuBarHeight = 0; // 手机状态栏的高度

    /**
     * Address of the page currently shown; rebuilt in onCreate and by the refresh dialog's route
     * choices.
     */
    private String nowUrl = ""; // 当前加载的url

    // 延时页面切换
    Handler laterHandler = new Handler();
    /**
     * When run, this fades the no-net panel in over one second, fades the loading overlay out and
     * stops the WebView load. The gameBoxReady command and destroyPage remove it from
     * laterHandler.
     */
    Runnable laterRunnable = new Runnable() {
        @Override
        public void run() {
            // The loading overlay is handled only inside this check, so with no no-net panel
            // neither overlay changes, but the load is still stopped.
            if (ll_no_net != null) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
                alphaAnimation.setDuration(1000);
                ll_no_net.startAnimation(alphaAnimation);
                ll_no_net.setVisibility(View.VISIBLE);
                // 隐藏加载中页面
                if (ll_loading != null) {
                    AlphaAnimation alphaAnimation2 = new AlphaAnimation(1,0);
                    alphaAnimation2.setDuration(1000);
                    ll_loading.startAnimation(alphaAnimation2);
                    ll_loading.setVisibility(View.GONE);
                }
            }
            if (mWebView != null) {
                mWebView.stopLoading();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked before the layout is inflated, so the content is laid out in
        // portrait from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.brarovik_game_box_view);

        AndroidBug5497Workaround.assistActivity(this);

        player = getIntent().getStringExtra("player");
        // getStatusBarHeight gives pixels and px2dp turns them into dp; the cast drops the
        // fraction. For example, 72 px at density 3.0 gives 24.
        statuBarHeight = (int) DensityUtils.px2dp(this, BrarovikStatusBarUtils.getStatusBarHeight(this));

        // The URL is the base game box URL, then the H5 route from the "intentUrl" extra, then the
        // query string. Values are appended as they are, and a missing route extra is concatenated
        // as the text "null".
        nowUrl = SDKUtil.getInstance().getGameBoxUrl();
        nowUrl += getIntent().getStringExtra("intentUrl"); // h5的路由
        nowUrl += "?app_id=" + BrarovikMobSDK.instance().getAppId();
        nowUrl += "&device_id=" + CarOnlyIdUtils.getOnlyID(this);
        nowUrl += "&pageSource=1"; // 页面来源
        nowUrl += "&statuBarHeight=" + statuBarHeight;
        nowUrl += "&version=" + Constant.VersionCode;
        nowUrl += "&screenWidth=" + ScreenUtils.getScreenWidth(this);
        nowUrl += "&device_type=" + android.os.Build.MODEL;

        // This must come after the URL is complete, because gameBoxView loads nowUrl right away.
        gameBoxView();
    }

    // 业务操作返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onFileResult runs for every result before the checks below; a null list means it
        // produced no URIs.
        List<Uri> list = PhotoUtils.onFileResult(this, requestCode, resultCode, data);
        // Any result that is not OK answers the pending chooser callback with null, so the page's
        // file input does not stay waiting.
        if (resultCode != RESULT_OK) { // 没有返回数据
            closeFileChooser();
        } else if (requestCode == 35092 || requestCode == 35091) {
            if (list != null) {
                uploadImgFromSysPhotos(list);
            } else {
                closeFileChooser();
            }
        }
    }

    /**
     * initWebView has to run first, since loadWebView returns without doing anything while
     * mWebView is null. If the SDK has no config yet, it is re-initialised before the page loads.
     */
    public void gameBoxView() {

        initWebView();

        if (!SDKUtil.getInstance().isGetConfig()) {
            BrarovikMobSDK.instance().reInitSdk();
        }

        loadWebView(nowUrl);
    }

    @Override
    protected void onDestroy() {
        // The page resources are released before the platform tears the activity down.
        destroyPage();
        super.onDestroy();
    }

    // 销毁
    private void destroyPage() {
        // Steps run in order: cancel the pending no-net runnable, blank and stop the WebView,
        // detach it from its parent, clear history, destroy it, and null the field so later
        // callbacks skip it.
        if (laterHandler != null) {
            laterHandler.removeCallbacks(laterRunnable);
        }
        if (mWebView != null) {
            // Loading an empty document first replaces the running page before the WebView is
            // destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.stopLoading();
            ViewGroup webParent = (ViewGroup) mWebView.getParent();
            if (webParent != null) {
                webParent.removeView(mWebView);
            }
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }

        if (brarovikVideoView != null) {
            brarovikVideoView.destroy();
        }
        if (brarovikBannerView != null) {
            brarovikBannerView.destroy();
        }
        // Covers leaving while an ad is still loading, when no callback has dismissed the dialog
        // yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press, the close icon and the page's navBackLastPage command all return result code
        // 3 and finish.
        setResult(3);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Destroys any earlier WebView instance before the field is bound again from the layout.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = (WebView) findViewById(R.id.brarovik_webview); //设置id
        tv_reload = (TextView) findViewById(R.id.tv_reload); //设置id
        ll_no_net = (RelativeLayout) findViewById(R.id.ll_no_net); //设置id
        ll_no_open = (LinearLayout) findViewById(R.id.ll_no_open); //设置id
        ll_adView = (RelativeLayout) findViewById(R.id.ll_adView); //设置id
        ll_existNav = (LinearLayout) findViewById(R.id.ll_existNav); //设置id
        ll_loading = (RelativeLayout) findViewById(R.id.ll_loading); //设置id
        // The native navigation bar stays hidden; navigation is left to the H5 page.
        ll_existNav.setVisibility(View.GONE);
        BrarovikStatusBarUtils.setTransparentWindow(this, true);
        // With the window set transparent, a 1 px wide spacer as tall as the status bar in pixels
        // keeps the content below the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, BrarovikStatusBarUtils.getStatusBarHeight(this));
        findViewById(R.id.view_top).setVisibility(View.VISIBLE);
        findViewById(R.id.view_top).setLayoutParams(layoutParams);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3);
                finish();
            }
        });

        findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh icon opens the action dialog with item 1 pre-selected.
                showPop(1);
            }
        });

        // 添加js交互接口类，并起别名
        mWebView.addJavascriptInterface(new WebViewInJavaScriptLocalObj(), "brarovikGame");
        //设置WebChromeClient类
        mWebView.setWebChromeClient(new AppWebViewChromeClient());
        //设置WebViewClient类
        mWebView.setWebViewClient(new AppWebViewClient());
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        mWebView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        // Hardware layer rendering for the WebView.
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 加速渲染

        // 获取WebView的设置对象
        WebSettings webSettings = mWebView.getSettings();
        // Default caching: cached content is used when it is valid, otherwise it comes from the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true); //支持JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setAllowFileAccess(true); //设置可在Webview中访问文件
        // TEXT_AUTOSIZING exists only from KitKat on; older devices fall back to NARROW_COLUMNS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }else{
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setUseWideViewPort(true); // 设置自适应屏幕
        // Multiple windows and JS window opening are both enabled, but this client does not
        // override onCreateWindow.
        webSettings.setSupportMultipleWindows(true);// 支持多窗口
        webSettings.setDomStorageEnabled(true); // 开启DOM storage(html本地存储API)
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 缓存最大容量
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 如果页面中有视频 插件才会被加载和运行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP resources on an HTTPS page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDatabaseEnabled(true);
        // Geolocation data is stored in the app-private "database" directory.
        webSettings.setGeolocationDatabasePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        // Reload goes back to the loading state; onPageFinished or gameBoxReady shows the WebView
        // again.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                    ll_loading.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                }
            }
        });

        // gameId
        SDKUtil.getInstance().setGame_id("-2");
    }

    // 刷新的弹窗
    public void showPop(int selectedId) {
        // Builds the action dialog and dispatches on the mark of the chosen item. Marks "1", "2"
        // and "3" are fixed actions; any other mark means the item's url is a route to load under
        // the game box base URL.
        RefDialog dialog = new RefDialog(this, selectedId, true, null,null);
        dialog.setBrarovikItemInter(new BrarovikItemInter() {
            @Override
            public void clickChild(GameBoxBottomDialogVo vo) {
                switch (vo.getMark()) {
                    case "1": // 刷新页面
                        if (mWebView != null) {
                            mWebView.reload();
                        }
                        break;
                    case "2": // 分享 弹出分享框
                        ShareDialog shareDialog = new ShareDialog(BrarovikGameBoxDetailsActivity.this,SDKUtil.getInstance().getShareMsg());
                        shareDialog.show();
                        break;
                    case "3": // 问题反馈 填写问题反馈的dialog
                        // The feedback dialog gets the WebView; when it calls setDetails, the
                        // item's route is loaded.
                        BrarovikAskDialog askDialog = new BrarovikAskDialog(BrarovikGameBoxDetailsActivity.this, "", mWebView);
                        askDialog.setBrarovikItemInter(new BrarovikInterface.onDialogAsk() {
                            @Override
                            public void setDetails() {
                                // The item url may hold several routes separated by "|", and only
                                // the first is used. "a/b|c" gives "a/b". An empty url splits to
                                // one empty element, which leads to the toast.
                                String[] split = vo.getUrl().split("\\|");
                                String urlFirst = "";
                                if (split.length > 0) {
                                    urlFirst = split[0];
                                }
                                // The route and the base URL must both be non-empty, otherwise
                                // only a toast is shown and the current page stays.
                                if (!TextUtils.isEmpty(urlFirst) && !TextUtils.isEmpty(SDKUtil.getInstance().getGameBoxUrl())) {
                                    nowUrl = SDKUtil.getInstance().getGameBoxUrl() + urlFirst;
                                    loadWebView(nowUrl);
                                } else {
                                    Toast.makeText(getApplicationContext(), "系统维护中", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        askDialog.show();
                        // After the feedback dialog opens, a home screen shortcut is requested for
                        // the current player; its success callback does nothing.
                        ShortCutUtil shortCutUtil = new ShortCutUtil(BrarovikGameBoxDetailsActivity.this, player);
                        shortCutUtil.createShortCut("云游世界", "1", new BrarovikInterface.onAddDesk() {
                            @Override
                            public void onSuccess() {

                            }
                        });
                        break;
                    default: // 正常的url
                        // Unknown marks behave like routes: base URL plus the item url becomes the
                        // new nowUrl.
                        if (!TextUtils.isEmpty(vo.getUrl()) && !TextUtils.isEmpty(SDKUtil.getInstance().getGameBoxUrl())) {
                            nowUrl = SDKUtil.getInstance().getGameBoxUrl() + vo.getUrl();
                            loadWebView(nowUrl);
                        } else {
                            Toast.makeText(getApplicationContext(), "系统维护中", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });

        dialog.show();
    }

    /**
     * Every page load goes through this method, including those from the refresh dialog. With the
     * scenes switch off it shows the not-open panel and loads nothing. Otherwise it starts the
     * load and shows the loading overlay in place of the WebView until the page finishes or
     * reports ready.
     */
    public void loadWebView(String url) {
        if (mWebView == null) {
            return;
        }

        if (BrarovikMobSDK.instance().getScenesSwitch() != 1) {
            ll_no_open.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
            return;
        }

        mWebView.loadUrl(url);

        ll_loading.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        ll_no_net.setVisibility(View.GONE);
    }

    // 从本地相册 上传图片
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Hands only the first picked URI to whichever callback is pending, the legacy one first. The
     * callback is then cleared so each chooser request is answered once.
     */
    private void uploadImgFromSysPhotos(List<Uri> list) {
        //以下两种方式二选一
        if (mUploadMessage != null) {//5.0以下版本
            if (list != null) {
                mUploadMessage.onReceiveValue(list.get(0));
            } else {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;
        } else if (mValueCallback != null) {//5.0及以上版本
            if (list != null) {
                Uri[] urisArr = {list.get(0)};
                mValueCallback.onReceiveValue(urisArr);
            } else {
                mValueCallback.onReceiveValue(null);
            }
            mValueCallback = null;
        }
    }

    // 选择图片
    public ValueCallback<Uri[]> mValueCallback;
    /**
     * Offers camera or gallery. Both launch activities whose results come back through
     * onActivityResult; the cancel item and dismissing the dialog both release the chooser
     * callback.
     */
    public void showDialogPhoto(int selectedId) {
        DialogUtils.showAlertItem(this, "选择照片", "拍照", "本地图库", new BrarovikInterface.OnAlertClickListener() {
            @Override
            public void item1(Dialog alertDialog) {
                PhotoUtils.openCameraPhoto(BrarovikGameBoxDetailsActivity.this, false);
            }

            @Override
            public void item2(Dialog alertDialog) {
                PhotoUtils.openFilePhoto(BrarovikGameBoxDetailsActivity.this, false);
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

    // 不拍照也不选择图片后的关闭
    private void closeFileChooser() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        } else if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
    }

    // 启动 插屏广告
    private void startInsertView() {
        // The interstitial placement id is looked up in the SDK placement map under key "4"; with
        // none, nothing is created.
        String plcId = SDKUtil.getInstance().getAdPlaceGame().get("4");
        if (TextUtils.isEmpty(plcId)) {
            Log.e(TAG, "广告获取失败了 ::::: 未获取到plcId");
            return;
        }

        // The bridge calls this from a WebView background thread, so the ad view is created on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                brarovikInsertView = new BrarovikInsertView(BrarovikGameBoxDetailsActivity.this, plcId);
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
                // This listener only logs; nothing is reported back to the page for interstitials.
                brarovikInsertView.loadAd();
            }
        });
    }

    // 启动banner广告
    private void startBannerView() {
        // The banner placement id comes from key "5" in the same placement map.
        String plcId = SDKUtil.getInstance().getAdPlaceGame().get("5");
        if (TextUtils.isEmpty(plcId)) {
            Log.e(TAG, "广告获取失败了 ::::: 未获取到plcId");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                brarovikBannerView = new BrarovikBannerView(BrarovikGameBoxDetailsActivity.this, plcId);
                brarovikBannerView.setListener(new BrarovikBannerAdListener() {
                    @Override
                    public void onADExposure() {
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
                // Clearing the container first keeps only one banner on screen when the page asks
                // again.
                ll_adView.removeAllViews();
                ll_adView.addView(brarovikBannerView);
                brarovikBannerView.loadAd();
            }
        });
    }

    // 全屏广告
    private void startFullVideo(String placeId, String data) {
        // If the activity is already finishing, no ad is requested.
        if (isFinishing()) {
            return;
        }

        brarovikFullVideoView = new BrarovikFullVideoView(this, placeId, 1);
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
                Log.e(TAG, "广告被关闭了，该回调不一定会有 ::::: ");

                // A token longer than 10 characters is split into a 10-character timestamp and the
                // rest. "1234567890abcd" gives timestamp "1234567890" and token "abcd", and the
                // token is lower-cased before sending.
                try {
                    if (data != null) {
                        String token = "";
                        String timestamp = "";
                        if (!TextUtils.isEmpty(token) && token.length() > 10) {
                            timestamp = token.substring(0, 10);
                            token = token.substring(10);
                        }

                        // The page's data must be a JSON object; otherwise the parse throws, the
                        // catch logs it and no success call is made.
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
                // Shows the ad as soon as it is cached and drops the loading dialog.
                brarovikFullVideoView.showAd(BrarovikGameBoxDetailsActivity.this);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String msg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Log.e(TAG, "广告加载失败了 ::::: " + msg);
                if (mWebView != null) {
                    // toJsArgument turns the raw data into something valid to put inside the
                    // call's parentheses.
                    mWebView.loadUrl("javascript:failedFullVideo(" + toJsArgument(data) + ")");
                }
            }
        });
        brarovikFullVideoView.loadAd();
    }

    // 激励视频广告
    private void startRewardVideo(String placeId, String data) {
        // If the activity is finishing, the loading dialog is dismissed here so it does not stay
        // on screen.
        if (isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        // Cleared for each new ad, so a completion from an earlier ad cannot count for this one.
        isRewardCompletion = false;

        // 模板渲染广告(激励视频广告)的广告参数设置
        AdVideoSlot adVideoSlot = new AdVideoSlot.Builder()
                .setCodeId(placeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500, 500)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3) // 奖励的数量
                .setUserID("user123")// 用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 期望视频的播放方向
                .build();

        brarovikVideoView = new BrarovikVideoView(BrarovikGameBoxDetailsActivity.this, adVideoSlot);// 模板渲染广告
        brarovikVideoView.setListener(new BrarovikVideoAdListener() {

            @Override
            public void onVideoDownloadSuccess() {
                Log.e(TAG, "广告下载完成了 ::::: ");
                // Shows the ad as soon as it has downloaded.
                brarovikVideoView.showAd();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.e(TAG, "广告下载失败了 ::::: ");
                // Download failure is reported to the page right away.
                mWebView.loadUrl("javascript:failedRewardVideo(" + toJsArgument(data) + ")");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void playCompletion() {
                Log.e(TAG, "广告播放完成 ::::: ");
                // The only place the flag is set; a video closed early leaves it false.
                isRewardCompletion = true;
            }

            @Override
            public void onAdShow() {
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
            }

            @Override
            public void onAdClick() {
                Log.e(TAG, "广告被点击了 ::::: ");
            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "广告被关闭了，该回调不一定会有 ::::: ");
                // Success is reported only for a fully played video; any earlier close is reported
                // as a failure.
                if (isRewardCompletion) {
                    try {
                        // Data that is not a JSON object still counts as success, but with an
                        // object holding empty token and timestamp. Null becomes "null", plain
                        // text like abc becomes "\"abc\"", and neither starts with "{".
                        if (!toJsArgument(data).startsWith("{")) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", "".toLowerCase());
                            jsonObject.put("timestamp", "");
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:successRewardVideo(" + jsonObject.toString() + ")");
                            }
                            return;
                        }

                        String token = "";
                        String timestamp = "";
                        if (!TextUtils.isEmpty(token) && token.length() > 10) {
                            timestamp = token.substring(0, 10);
                            token = token.substring(10);
                        }

                        // For object data, the token and timestamp fields are added to the page's
                        // own object, which is sent back.
                        JSONObject jsonObject = new JSONObject(data);
                        jsonObject.put("token", token.toLowerCase());
                        jsonObject.put("timestamp", timestamp);
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:successRewardVideo(" + jsonObject.toString() + ")");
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

            @Override
            public void onAdFailed(String msg) {
                Log.e(TAG, "广告加载失败了 ::::: " + msg);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:failedRewardVideo(" + toJsArgument(data) + ")");
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onRewardVerify(boolean b, AdVideoSlot adVideoSlot) {
            }
        });
        brarovikVideoView.loadAd();
    }

    // 将H5传入的数据转换为js调用参数
    private static String toJsArgument(String data) {
        if (data == null) {
            return "null";
        }
        if (data.isEmpty()) {
            return "";
        }
        try {
            return new JSONObject(data).toString();
        } catch (JSONException e) {
            return JSONObject.quote(data);
        }
    }

    // 初始化广告视频
    private void initAd(final String plcId, final String type, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(plcId)) {
                    Log.e(TAG, "广告获取失败了 ::::: 未获取到plcId");
                    if ("6".equals(type)) {
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:failedRewardVideo(" + toJsArgument(data) + ")");
                        }
                    } else if ("2".equals(type)) {
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:failedFullVideo(" + toJsArgument(data) + ")");
                        }
                    }
                    return;
                }

                // 开启进度条
                loadingDialog = new LoadingDialog(BrarovikGameBoxDetailsActivity.this);
                loadingDialog.show();

                UpdataUtil.instance().httpRequestGameConfig(type, new BrarovikInterface.onBrarovikConfig() {
                    @Override
                    public void success() {
                        if ("6".equals(type)) {
                            startRewardVideo(plcId, data);
                        } else if ("2".equals(type)) {
                            startFullVideo(plcId, data);
                        }
                    }

                    @Override
                    public void failed() {
                        // On config failure the dialog is closed and the page gets the failure
                        // call matching the type.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if ("6".equals(type)) {
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:failedRewardVideo(" + toJsArgument(data) + ")");
                            }
                        } else if ("2".equals(type)) {
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:failedFullVideo(" + toJsArgument(data) + ")");
                            }
                        }
                    }
                });
            }
        });
    }

    // 与H5交互的 js接口类
    private class WebViewInJavaScriptLocalObj {
        @JavascriptInterface
        public String gameFunc(String data) {
            String funcName = "";
            JSONObject jsonObject = null;
            // If the JSON is bad or has no funcName, funcName stays empty, no case matches and
            // null is returned; jsonObject may then be null.
            try {
                jsonObject = new JSONObject(data);
                funcName = jsonObject.getString("funcName");
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (funcName) {
                case "gameBoxReady":
                    // Cancels the pending no-net runnable, fades the WebView in and the loading
                    // overlay out over one second, and hides the no-net panel.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) {
                                // 取消计时任务 显示webview
                                laterHandler.removeCallbacks(laterRunnable);
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
                                alphaAnimation.setDuration(1000);
                                mWebView.startAnimation(alphaAnimation);
                                mWebView.setVisibility(View.VISIBLE);
                                if (ll_loading != null) {
                                    AlphaAnimation alphaAnimation2 = new AlphaAnimation(1,0);
                                    alphaAnimation2.setDuration(1000);
                                    ll_loading.startAnimation(alphaAnimation2);
                                    ll_loading.setVisibility(View.GONE);
                                    ll_no_net.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    break;
                case "getImage": // h5传过来的获取用户图片的参数
                    break;
                case "startSecondPage": // 如果遇到第二层级页面，传过来参数
                    try {
                        jsonObject.getString("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "navBackLastPage": // 返回上一页
                    // 点击返回键
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(3);
                            finish();
                        }
                    });

                    break;
                case "startGame": // 启动游戏
                    // The "data" field is a string that holds a nested JSON object with "url" and
                    // "game_id". If either parse fails, both shared fields are reset to empty
                    // strings.
                    try {
                        String getUrl = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(getUrl);
                        url = jsonObject1.getString("url");
                        gameId = jsonObject1.getString("game_id");
                    } catch (Exception e) {
                        url = "";
                        gameId = "";
                        e.printStackTrace();
                    }
                    // Final copies are taken because the Runnable runs later, when the shared url
                    // and gameId fields may already have changed.
                    final String gameUrl = url;
                    final String game = gameId;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 启动游戏界面
                            Intent intent = new Intent(BrarovikGameBoxDetailsActivity.this, BrarovikCameActivity.class);
                            intent.putExtra("loadUrl", gameUrl);
                            intent.putExtra("gameId", game);
                            intent.putExtra("player", player);
                            startActivity(intent);
                        }
                    });
                    break;
                case "getPlayId":
                    // Same nested form as startGame: the "playId" inside the "data" string becomes
                    // the SDK player id. Failures are ignored and leave the old id.
                    try {
                        String playId = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(playId);
                        SDKUtil.getInstance().setPlayer_id(jsonObject1.getString("playId"));
                    } catch (Exception e) {
                    }
                    break;
                case "startRewardVideo":
                    // The video type is appended to "6" to form the placement key. "0", "1" or a
                    // type that fails to parse gives "6", while "3" gives "63". stringData keeps
                    // the raw data string even when the nested parse fails.
                    String stringData = null;
                    String video_type = ""; // 视频类型
                    try {
                        stringData = jsonObject.getString("data");

                        JSONObject dataJsonObject = new JSONObject(stringData);
                        video_type = dataJsonObject.getString("video_type");
                        if ("0".equals(video_type) || "1".equals(video_type)) {
                            video_type = ""; // 0和1都用默认广告位
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A key with no placement gives null, which initAd treats as empty and reports
                    // as a failure.
                    String placeId = SDKUtil.getInstance().getAdPlaceGame().get("6" + video_type);
                    initAd(placeId, "6", stringData);
                    break;
                case "startFullVideo":
                    // Same key rule with prefix "2". The variables declared in the reward case are
                    // reused because all cases share one switch scope.
                    stringData = null;
                    video_type = ""; // 视频类型
                    try {
                        stringData = jsonObject.getString("data");

                        JSONObject dataJsonObject = new JSONObject(stringData);
                        video_type = dataJsonObject.getString("video_type");
                        if ("0".equals(video_type) || "1".equals(video_type)) {
                            video_type = ""; // 0和1都用默认广告位
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    placeId = SDKUtil.getInstance().getAdPlaceGame().get("2" + video_type);
                    initAd(placeId, "2", stringData);
                    break;
                case "startBannerView":
                    startBannerView();
                    break;
                case "startInsertView":
                    startInsertView();
                    break;
                // Removes the banner from the screen and destroys it; the field still refers to
                // the destroyed instance until the next startBannerView.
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
                case "getHomeUrlQuery":
                    // Replies synchronously to the page with the app id, device id and status bar
                    // height as a JSON string.
                    JSONObject valueJson = null;
                    try {
                        valueJson = new JSONObject();
                        valueJson.put("appId", BrarovikMobSDK.instance().getAppId());
                        valueJson.put("deviceId", CarOnlyIdUtils.getOnlyID(BrarovikGameBoxDetailsActivity.this));
                        valueJson.put("statuBarHeight", statuBarHeight);
                    } catch (Exception e) {
                    }

                    return valueJson.toString();
                case "startLogin":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
            }
            return null;
        }

    }

    /**
     * Scratch fields filled by the startGame command and copied into final locals before the game
     * activity starts.
     */
    private String url = "";
    private String gameId = "";

    // AppWebViewClients
    private class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL; this happens only for a
            // non-empty URL with no hit test result. Everything else uses the default handling.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            // hitTestResult为空时拦截
            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished page always shows the WebView and hides both overlays, regardless of
            // which URL finished.
            super.onPageFinished(view, url);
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

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Below Android M this legacy overload is the error signal; from M on it returns at
            // once and the request-based overload below handles errors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { return; }
            ll_loading.setVisibility(View.GONE);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            ll_no_net.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures switch to the no-net panel; failed sub-resources such as
            // images leave the page as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (request.isForMainFrame()) {
                    ll_loading.setVisibility(View.GONE);
                    if (mWebView != null) {
                        mWebView.setVisibility(View.GONE);
                    }
                    ll_no_net.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // AppWebViewChromeClient
    private class AppWebViewChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Below Android M, a title containing an error code or error text replaces the page
            // with about:blank and shows the no-net panel. From M on this check is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { return; }
            if (title.contains("403") || title.contains("404") || title.contains("500")
                    || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) { // 显示异常
                view.loadUrl("about:blank");
                ll_loading.setVisibility(View.GONE);
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
                ll_no_net.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // Android >= 5.0 选择文件 后续关闭图片的话 需要走mValueCallback.onReceiveValue(null)
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The accept type from the page's file input decides the page type in goToPhotos.
            String acceptType = fileChooserParams.createIntent().getType();
            // 保存数据到全局变量中
            if (filePathCallback != null) {
                mValueCallback = filePathCallback;
            }
            if (ContextCompat.checkSelfPermission(BrarovikGameBoxDetailsActivity.this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) { //有权限 直接
                goToPhotos(acceptType);
            } else {
                closeFileChooser(); // 这里先关闭一次mValueCallback
                // 需要动态申请权限拍照
                String[] pres = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(BrarovikGameBoxDetailsActivity.this, pres, 65500);
            }

            return true;
        }

        // 旧版WebView选择文件
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            goToPhotos(acceptType);
        }

        // 跳转到图库
        private void goToPhotos(String acceptType) {
            int pageType = 0;
            if (acceptType.contains("image")) {
                pageType = 1;
            } else if (acceptType.contains("video")) {
                pageType = 2;
            }
            showDialogPhoto(pageType);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is allowed only for origins the game box activity's isGameBoxOrigin
            // check accepts. The same flag is passed as retain, so a granted origin is remembered
            // for later prompts.
            boolean allow = BrarovikGameBoxActivity.isGameBoxOrigin(origin);
            callback.invoke(origin, allow, allow);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }
}
