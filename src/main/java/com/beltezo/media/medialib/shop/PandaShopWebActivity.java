/*
 * Shows a shop web page in a WebView inside an Activity, with back and close buttons and an
 * animated loading overlay. onCreate reads the URL from the launching intent, falling back to a
 * fixed shop address, then binds the views, then configures the WebView and loads the page.
 * Navigation to URLs that do not start with http goes through openApp, which hands them to other
 * apps as VIEW intents. Downloads are handed to an outside browsing app by
 * MyWebViewDownLoadListener. onDestroy stops the WebView and releases it.
 */
package com.beltezo.media.medialib.shop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltezo.media.medialib.R;

public class PandaShopWebActivity extends Activity {

    private ImageButton iv_back;
    private ImageButton iv_finish;
    private TextView tvTitle;

    private WebView mWebView;

    /**
     * Filled by initData from the "url" extra. It is never empty once initData has run.
     */
    private String url;

    private RelativeLayout rl_loading;

    private ImageView animation_progress;


    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_shop_web);
        // initWebView must come after findViews, because it dereferences mWebView and rl_loading,
        // and after initData, because it loads url.
        initData();
        findViews();
        initWebView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        if (TextUtils.isEmpty(url)) {
            //默认商城页面
            url = "http://shop.example/wap/#/index";
        }
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //禁止缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Overview mode with a wide viewport scales the page so its full width fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Every load bypasses the cache and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.supportMultipleWindows();
        //设置文本施加UTF-8的编码
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //删除js注入对象引起不安全的风险
        mWebView.removeJavascriptInterface("searchBoxJavaBredge_");

        mWebView.setWebViewClient(new WebViewClient() {
            // Any certificate error cancels the request, so such a page never loads.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                //证书校验失败时取消加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning true keeps the WebView from loading the URL itself. openApp returns true
            // for every non-http URL that has both a host and a scheme, so those never load inside
            // the page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("ShopFragment", url);
                return openApp(url);
            }
        });

        //动态显示加载进度
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The overlay is hidden only at 100. Any lower value shows it again, so each new
                // navigation brings the overlay back until that page completes.
                if (newProgress == 100) {
                    rl_loading.setVisibility(View.GONE);
                } else {
                    if (rl_loading.getVisibility() == View.GONE) {
                        rl_loading.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });

        mWebView.loadUrl(url);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener(this));
    }

    private void findViews() {
        iv_back = (ImageButton) findViewById(R.id.back);
        iv_finish = (ImageButton) findViewById(R.id.close);
        tvTitle = (TextView) findViewById(R.id.titleName);
        mWebView = (WebView) findViewById(R.id.webview);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        animation_progress = (ImageView) findViewById(R.id.animation_progress);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        // Back first walks the WebView history and only closes the activity when there is nothing
        // left to go back to.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });


        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The cast throws unless the loading image's drawable is an AnimationDrawable. The
        // animation is started once here and is not stopped anywhere in this class.
        animationDrawable = (AnimationDrawable) animation_progress.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and JavaScript turned off before destroy, which must come last
        // because the WebView cannot be used afterwards.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * 判断是否有应用可处理该 Intent
     *
     * @param it
     * @return
     */
    private boolean isInstall(Intent it) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, so a match here
        // means startActivity can resolve the intent.
        return getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * open app
     *
     * @param url
     */
    private boolean openApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            if (!url.startsWith("http")) {//url为其他的URL
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String scheme = uri.getScheme();
                if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, the intent stays implicit and the package
                // manager alone picks the target. NEW_TASK starts that target in its own task.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When no activity matches, nothing is started but true is still returned, so the
                // link is dropped.
                if (isInstall(intent)) {
                    startActivity(intent);
                } else {
                    return true;
                }
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            // A parse or start failure returns false, so the WebView then tries the URL itself.
            return false;
        }
    }

    /**
     * True for any non-empty URL not starting with http; false for an empty URL or an http or
     * https one.
     */
    private boolean openWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            if (!url.startsWith("http")) {

                return true;
            } else {
                return false;
            }
        }
    }

    public class MyWebViewDownLoadListener implements DownloadListener {

        private Context context;

        public MyWebViewDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            // The WebView downloads nothing itself, and each download URL is handed to an external
            // app; with no app to take it, the download is dropped.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            try {
                // The only instance is built with this activity as its context, so no NEW_TASK
                // flag is needed here.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
