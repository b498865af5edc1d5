/*
 * Bridges rewarded video ads to a game page in a WebView, and reports results by running the
 * JavaScript functions failedRewardVideo, successRewardVideo and failedFullVideo on it.
 * preRewardVideo loads an ad ahead of time into brarovikVideoView and marks it ready through
 * downLoad and brarovik_hour. initAd runs on the UI thread, first fetches the game config through
 * UpdataUtil, and then shows that cached ad; when no ad is ready or the cached one is too old, it
 * calls startRewardVideo to load and show a new one. The preload listener reports to the page and
 * payload held in mWebView and data, which showRewardVideo sets, while startRewardVideo's listener
 * uses its own arguments. isRewardCompletion is set when playback completes, is shared by both
 * listeners, and decides at close between success and failure.
 */
package com.brarovik.adsdk.games.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.brarovik.adsdk.commonsdk.BrarovikInterface;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoAdListener;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikVideoView;
import com.brarovik.adsdk.configsdk.controller.util.CalendarUtil;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.brarovik.adsdk.configsdk.controller.util.UpdataUtil;
import com.brarovik.adsdk.configsdk.entity.AdVideoSlot;
import com.brarovik.adsdk.games.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ADUtils {
    /**
     * Most recent ad view, from either preRewardVideo or startRewardVideo; each call replaces it,
     * and initAd shows it only while downLoad is true.
     */
    private BrarovikVideoView brarovikVideoView;
    /**
     * Page and payload that the preload listener's callbacks report to; showRewardVideo sets both,
     * so until then those callbacks skip the null page and jsArg turns the null data into an empty
     * argument.
     */
    private WebView mWebView;
    private String data;
    /**
     * Created once by showDialog and reused; the failure paths and onAdShow dismiss it when
     * present.
     */
    private LoadingDialog loadingDialog;
    private String TAG = "ADUtils";
    /**
     * Set by either listener's playCompletion and cleared at each new load; onAdClose reads it to
     * choose successRewardVideo over failedRewardVideo.
     */
    boolean isRewardCompletion = false;
    /**
     * Wall-clock milliseconds of the last preload download success; initAd passes it with the
     * current time to CalendarUtil.hoursBetween to decide whether the cached ad is still used.
     */
    private long brarovik_hour;
    private String screenOrientation = "0";
    /**
     * Set by the preload listener: true on download success, false on download or load failure;
     * each new preload starts at false. initAd shows the cached ad only while it is true.
     */
    private boolean downLoad = false;

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile ADUtils adUtils;

    private ADUtils() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ADUtils getInstance() {
        if (adUtils == null) {
            synchronized (ADUtils.class) {
                if (adUtils == null) {
                    adUtils = new ADUtils();
                }
            }
        }
        return adUtils;
    }

    /**
     * type selects the ad kind: "6" is the rewarded path, and "2" is only reported back as
     * failedFullVideo when plcId is empty or the config request fails. data goes back to the page
     * in every callback.
     */
    public void initAd(Activity activity, WebView webView, String plcId, String type, String data) {
        // 在UI线程加载广告
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isEmpty covers both null and "", so a missing placement id fails at once without
                // a config request.
                if (TextUtils.isEmpty(plcId)) {
                    Log.e(TAG, "广告获取失败了 ::::: 未获取到plcId");
                    if ("6".equals(type)) {
                        if (webView != null) {
                            webView.loadUrl("javascript:failedRewardVideo(" + jsArg(data) + ")");
                        }
                    } else if ("2".equals(type)) {
                        if (webView != null) {
                            webView.loadUrl("javascript:failedFullVideo(" + jsArg(data) + ")");
                        }
                    }
                } else {
                    //获取广告配置
                    UpdataUtil.instance().httpRequestGameConfig(type, new BrarovikInterface.onBrarovikConfig() {
                        @Override
                        public void success() {
                            // Only type "6" acts on success; for "2" or any other value no ad is
                            // loaded and the page gets no callback.
                            if ("6".equals(type)) {
                                // 激励广告
                                //先检查是否已经缓存过广告了
                                if (brarovikVideoView != null && downLoad == true) {
                                    //看时间间隔是否足够小(用返回时间和获取时间比较)
                                    long elapsed = CalendarUtil.hoursBetween(brarovik_hour, System.currentTimeMillis());
                                    // The cached ad is shown only while this value stays under
                                    // 3000; otherwise a freshly loaded ad replaces it.
                                    if (elapsed < 3000) {
                                        //可以播放
                                        brarovikVideoView.showAd();//调用显示广告
                                        // Points mWebView and data at this page so that the cached
                                        // ad's listener reports its close or failure to the caller
                                        // of this initAd.
                                        showRewardVideo(activity, webView, data, plcId);
                                    } else {
                                        //时间太长了，重新请求广告
                                        startRewardVideo(activity, webView, plcId, data);
                                    }
                                } else {
                                    //没有缓存的广告，重新请求广告
                                    startRewardVideo(activity, webView, plcId, data);
                                }

                            }
                        }

                        @Override
                        public void failed() {
                            // Config failure dismisses the loading dialog for every type, but only
                            // types "6" and "2" tell the page.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if ("6".equals(type)) {
                                //javascript返回广告无填充
                                if (webView != null) {
                                    webView.loadUrl("javascript:failedRewardVideo(" + jsArg(data) + ")");
                                }
                            } else if ("2".equals(type)) {
                                //javascript返回广告无填充
                                if (webView != null) {
                                    webView.loadUrl("javascript:failedFullVideo(" + jsArg(data) + ")");
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the shared loading dialog and creates it on first use; a null or finishing activity
     * leaves it hidden.
     */
    private void showDialog(Activity activity) {
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
        } else {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    /**
     * Turns data into a JavaScript argument. Empty or null gives "", so the call becomes, e.g.,
     * failedRewardVideo(). Text that parses as a JSON object is reserialized, so {"tag":"a"}
     * passes as an object literal. Anything else, including a JSON array such as [1], goes through
     * JSONObject.quote, so abc becomes "abc".
     */
    private static String jsArg(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            return new JSONObject(data).toString();
        } catch (JSONException e) {
            return JSONObject.quote(data);
        }
    }

    /**
     * Records where the preload listener reports; activity and plcId are not used.
     */
    private void showRewardVideo(Activity activity, WebView webView, String data, String plcId) {
        mWebView = webView;
        this.data = data;
    }

    /**
     * Preloads a rewarded ad for plcId without showing it. Its own onAdClose calls it again, so
     * after the first call a new ad starts loading after each close. A finishing activity stops
     * this chain and dismisses the loading dialog.
     */
    public void preRewardVideo(Activity activity, String plcId, String orientation) {
        if (activity.isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        screenOrientation = orientation;
        // 创建请求广告参数AdVideoSlot
        AdVideoSlot slot = new AdVideoSlot.Builder()
                .setCodeId(plcId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500, 500)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)   // 奖励的数量
                .setUserID("user123")// 用户id
                .setMediaExtra("media_extra")// 附加参数
                .setOrientation(1)
                .build();

        // 创建激励广告AdcdnVideoView
        brarovikVideoView = new BrarovikVideoView(activity, slot);
        brarovikVideoView.loadAd();
        // Each new ad starts unrewarded and not downloaded until its own playCompletion and download.
        isRewardCompletion = false;
        downLoad = false;

        // 广告回调
        brarovikVideoView.setListener(new BrarovikVideoAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
                //onVideoDownloadSuccess: 广告下载完成，可向用户展示该广告
                Log.e(TAG, "广告下载完成了 ::::: ");
                // Together with brarovik_hour, this marks the preload as ready for initAd.
                downLoad = true;
                //广告下载完成，可向用户展示该广告
                brarovik_hour = System.currentTimeMillis();
                // Parses the field data, not an argument; null data, data that is not an object,
                // or data with no tag throws and is ignored, leaving the SDK ad tag as it was.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    SDKUtil.getInstance().setAdTag(jsonObject.getString("tag"));
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                // Download failure clears readiness so initAd loads a new ad instead of showing
                // this one, then tells the page and hides the loading dialog.
                Log.e(TAG, "广告下载失败了 ::::: ");
                //onVideoDownloadFailed: 广告下载失败，不可向用户展示
                downLoad = false;
                //javascript返回广告无填充
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:failedRewardVideo(" + jsArg(data) + ")");
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void playCompletion() {
                Log.e(TAG, "广告播放完成 ::::: ");
                //激励广告视频播放完成
                isRewardCompletion = true;
            }

            @Override
            public void onAdShow() {
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");

                //广告展示的时候关闭动画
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
                // Every close, rewarded or not, ends by starting a new preload with the same
                // activity, plcId and orientation. That replaces brarovikVideoView.
                Log.e(TAG, "广告被关闭了，该回调不一定会有 ::::: ");
                //激励广告被关闭
                //isRewardCompletion为true时激励才有效
                if (isRewardCompletion) {
                    // Data that is not a JSON object is rewarded as empty data is.
                    try {
                        String signData = "";
                        String timeStamp = "";
                        // jsArg starts with "{" only when data parses as a JSON object, so this
                        // branch merges into the page's own payload: data {"level":3} is sent as
                        // {"level":3,"token":…,"timestamp":…,"tagToken":…}, and these three keys
                        // overwrite any keys of the same name in data.
                        if (jsArg(data).startsWith("{")) {
                            if (!TextUtils.isEmpty(signData) && signData.length() > 10) {
                                timeStamp = signData.substring(0, 10);
                                signData = signData.substring(10);
                            }
                            // 打包返回
                            JSONObject jsonObject = new JSONObject(data);
                            jsonObject.put("token", signData.toLowerCase());
                            jsonObject.put("timestamp", timeStamp);
                            jsonObject.put("tagToken", SDKUtil.getInstance().getTagToken());
                            //javascript传递参数
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:successRewardVideo(" + jsonObject.toString() + ")");
                            }

                            // Both values are reset to "0" only on a rewarded close; a close
                            // without completion leaves them unchanged.
                            SDKUtil.getInstance().setAdTag("0");
                            SDKUtil.getInstance().setTagToken("0");
                        } else {
                            // With empty data, or data that is not a JSON object, the page
                            // receives an object holding only token, timestamp and tagToken.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", signData.toLowerCase());
                            jsonObject.put("timestamp", timeStamp);
                            jsonObject.put("tagToken", SDKUtil.getInstance().getTagToken());
                            //javascript传递参数
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:successRewardVideo(" + jsonObject.toString() + ")");
                            }

                            SDKUtil.getInstance().setAdTag("0");
                            SDKUtil.getInstance().setTagToken("0");
                        }

                    } catch (Exception e) {
                        // A JSON failure is only logged, so the page then gets neither callback,
                        // though the next preload below still starts.
                        e.printStackTrace();
                    }
                } else {
                    //javascript界面调用，广告播放失败调用
                    if (mWebView != null) {
                        // Closed before playback completed: the page is told it failed and gets
                        // its data back.
                        mWebView.loadUrl("javascript:failedRewardVideo(" + jsArg(data) + ")");
                    }
                }
                //重新拉取下一次广告
                preRewardVideo(activity, plcId, orientation);
            }

            @Override
            public void onAdFailed(String message) {
                Log.e(TAG, "广告加载失败了 ::::: " + message);
                // Load failure also clears readiness, so initAd falls back to startRewardVideo.
                downLoad = false;
                //广告加载失败，不可向用户展示
                //javascript界面调用，广告播放失败调用
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:failedRewardVideo(" + jsArg(data) + ")");
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            // Left empty; the reward is judged only from playCompletion.
            @Override
            public void onRewardVerify(boolean verify, AdVideoSlot slot) {
            }
        });
    }

    /**
     * Loads and shows a new ad at once, reporting to the given webView and data rather than the
     * fields. It does not touch downLoad or brarovik_hour, and does not preload again after close.
     */
    public void startRewardVideo(Activity activity, WebView webView, String plcId, String data) {
        // A finishing activity gets no ad; only the loading dialog is dismissed.
        if (activity.isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }

        // Cleared before this ad's listener exists, so a completion left over from an earlier ad
        // cannot reward this ad's close.
        isRewardCompletion = false;
        // 创建请求广告参数AdVideoSlot
        AdVideoSlot slot = new AdVideoSlot.Builder()
                .setCodeId(plcId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500, 500)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)   // 奖励的数量
                .setUserID("user123")// 用户id
                .setMediaExtra("media_extra")// 附加参数
                .setOrientation(1)
                .build();

        // 创建激励广告AdcdnVideoView
        BrarovikVideoView videoView = new BrarovikVideoView(activity, slot);
        brarovikVideoView = videoView;
        // 广告回调
        brarovikVideoView.setListener(new BrarovikVideoAdListener() {
            // Shows its own ad as soon as the download finishes; no freshness check applies here.
            @Override
            public void onVideoDownloadSuccess() {
                Log.e(TAG, "广告下载完成了 ::::: ");
                //onVideoDownloadSuccess: 广告下载完成，可向用户展示该广告
                videoView.showAd();
                // Same tag handling as the preload, but it reads this call's data argument.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    SDKUtil.getInstance().setAdTag(jsonObject.getString("tag"));
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                // Unlike the preload, no readiness flag changes here; only this call's page is
                // told.
                Log.e(TAG, "广告下载失败了 ::::: ");

                //onVideoDownloadFailed: 广告下载失败，不可向用户展示
                //javascript返回广告无填充
                if (webView != null) {
                    webView.loadUrl("javascript:failedRewardVideo(" + jsArg(data) + ")");
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void playCompletion() {
                Log.e(TAG, "广告播放完成 ::::: ");
                //激励广告视频播放完成
                isRewardCompletion = true;
            }

            @Override
            public void onAdShow() {
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
                //广告展示的时候关闭动画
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
                // Reports success or failure the same way as the preload's close, but to this
                // call's webView and data, and loads no new ad afterwards.
                Log.e(TAG, "广告被关闭了，该回调不一定会有 ::::: ");
                //激励广告被关闭
                //isRewardCompletion为true时激励才有效
                if (isRewardCompletion) {
                    try {
                        String signData = "";
                        String timeStamp = "";
                        if (jsArg(data).startsWith("{")) {
                            if (!TextUtils.isEmpty(signData) && signData.length() > 10) {
                                timeStamp = signData.substring(0, 10);
                                signData = signData.substring(10);
                            }
                            // 打包返回
                            JSONObject jsonObject = new JSONObject(data);
                            jsonObject.put("token", signData.toLowerCase());
                            jsonObject.put("timestamp", timeStamp);
                            jsonObject.put("tagToken", SDKUtil.getInstance().getTagToken());
                            //javascript传递参数
                            if (webView != null) {
                                webView.loadUrl("javascript:successRewardVideo(" + jsonObject.toString() + ")");
                            }

                            SDKUtil.getInstance().setAdTag("0");
                            SDKUtil.getInstance().setTagToken("0");
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", signData.toLowerCase());
                            jsonObject.put("timestamp", timeStamp);
                            jsonObject.put("tagToken", SDKUtil.getInstance().getTagToken());
                            //javascript传递参数
                            if (webView != null) {
                                webView.loadUrl("javascript:successRewardVideo(" + jsonObject.toString() + ")");
                            }

                            SDKUtil.getInstance().setAdTag("0");
                            SDKUtil.getInstance().setTagToken("0");
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    //javascript界面调用，广告播放失败调用
                    if (webView != null) {
                        webView.loadUrl("javascript:failedRewardVideo(" + jsArg(data) + ")");
                    }
                }
            }

            @Override
            public void onAdFailed(String message) {
                Log.e(TAG, "广告加载失败了 ::::: " + message);
                //广告加载失败，不可向用户展示
                //javascript界面调用，广告播放失败调用
                if (webView != null) {
                    webView.loadUrl("javascript:failedRewardVideo(" + jsArg(data) + ")");
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onRewardVerify(boolean verify, AdVideoSlot slot) {
            }
        });
        brarovikVideoView.loadAd();
    }
}
