/*
 * Loads one native express ad for a placement id from whichever of two ad networks the config
 * assigns it, and relays that network's events to a PandaFlowListener. The constructor parses
 * cached config JSON from PandaSharedPreference into the static APPPandaAdMessageData.
 * requestSplashAd looks the placement up there and starts a Brarovik or a Fengfei load. With no
 * config held yet, it fetches one on a worker thread, caches it, initializes the SDKs once and
 * calls itself again on the UI thread. The listener and placement id live in instance fields, so
 * callbacks report to the latest request's listener.
 */
package com.beltezo.media.medialib.flow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brarovik.adsdk.configsdk.ad.listener.BrarovikNativeExpressAdListener;
import com.brarovik.adsdk.configsdk.ad.nativemodel.BrarovikNativeExpressView;
import com.brarovik.adsdk.configsdk.change.BrarovikLogTool;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.configsdk.entity.NativeExpressADDatas;
import com.fengfei.ffadsdk.AdViews.Layout.FFNativeExpress;
import com.fengfei.ffadsdk.AdViews.NativeExpress.FFNativeExpressListener;
import com.fengfei.ffadsdk.AdViews.NativeExpress.FFNativeExpressManager;
import com.fengfei.ffadsdk.Common.Util.FFAdLogger;
import com.fengfei.ffadsdk.FFAdInitConfig;
import com.google.gson.Gson;
import com.beltezo.media.medialib.PandaMediaManager;
import com.beltezo.media.medialib.common.PandaDictionarys;
import com.beltezo.media.medialib.data.PandaAdMessageDataPanda;
import com.beltezo.media.medialib.data.PandaAdResponseData;
import com.beltezo.media.medialib.listener.PandaFlowListener;
import com.beltezo.media.medialib.utils.ConvertUtil;
import com.beltezo.media.medialib.utils.PandaServerUtil;
import com.beltezo.media.medialib.utils.PandaSharedPreference;

import java.util.List;

public class PandaFlowManager {

    private String TAG = "PandaFlowManager";

    /**
     * Static, so config parsed by any instance or by a fetch is shared by every PandaFlowManager;
     * a null value is what sends requestSplashAd down the fetch path.
     */
    public static PandaAdMessageDataPanda APPPandaAdMessageData;

    /**
     * The Fengfei manager and SDK init use this Context, while the Brarovik view gets the Activity
     * passed to each request.
     */
    private Context mContext;

    /**
     * Replaced by a new manager on each Fengfei request.
     */
    public FFNativeExpressManager ffNativeExpressManager = null;
    /**
     * Replaced by a new view on each Brarovik request.
     */
    private BrarovikNativeExpressView brarovikNativeExpressView = null;

    private int mFlowSwitch = 1;
    /**
     * Placement id of the latest request; the fetch path reads it back when it re-enters
     * requestSplashAd.
     */
    private String mPandaFlowId;
    /**
     * Reset to null before each lookup, so a miss cannot reuse the previous placement's ids.
     */
    private String mFFFlowId, mCDNFlowId;
    /**
     * Ad view from the most recent onADLoaded; the Fengfei callbacks forward this field rather
     * than their own argument, so before any load it is null.
     */
    private View view;

    /**
     * Callbacks read this through PandaFlowManager.this, so a newer request on the same instance
     * redirects events of a load still pending to the newer listener.
     */
    private PandaFlowListener mListener;

    public PandaFlowManager(Context context) {
        mContext = context;
        try {

            // A missing or empty cache entry skips parsing and leaves the shared config as it was,
            // possibly null.
            if (!TextUtils.isEmpty((String) PandaSharedPreference.getData(PandaDictionarys.AD_MESSAGE_DATA, ""))) {
                PandaAdResponseData ADResponseData = new Gson().fromJson((String) PandaSharedPreference.getData(PandaDictionarys.AD_MESSAGE_DATA, ""), PandaAdResponseData.class);
                APPPandaAdMessageData = ConvertUtil.response2Data(ADResponseData);
            }
        } catch (Exception e) {
            // A cache that fails to parse or convert is only logged; the shared config keeps its
            // earlier value, and if that is null the first request fetches a fresh one.
            e.printStackTrace();
            Log.d("PandaFlowManager", "" + e.getMessage());
        }

    }

    /**
     * 请求广告
     */
    public void requestSplashAd(Activity activity, String mPlcId,
                                PandaFlowListener mListener) {

        // Kept in fields so the callbacks and the fetch path's second call can reach them.
        this.mListener = mListener;
        this.mPandaFlowId = mPlcId;

        // Without config the request falls through to the background fetch below, which goes on
        // with it once the config is here.
        if (APPPandaAdMessageData != null) {

            // Checked only once config is present; without config the fetch runs first and the
            // repeated call then fails here.
            if (TextUtils.isEmpty(mPandaFlowId)) {
                mListener.onAdFailedLoaded("AD_FF_ERROR: No Plc Id");
                return;
            } else {
                // Only the first position whose id equals the placement id supplies the network
                // ids; with none, both stay empty.
                mFFFlowId = null;
                mCDNFlowId = null;
                // Example: with positions whose ids are "a" and "b", a request for "b" takes that
                // entry's FF and CDN ids and stops scanning.
                for (int i = 0; i < APPPandaAdMessageData.pandaPositionDataList.size(); i++) {
                    if (mPandaFlowId.equals(APPPandaAdMessageData.pandaPositionDataList.get(i).id)) {
                        mFFFlowId = APPPandaAdMessageData.pandaPositionDataList.get(i).FFPositionId;
                        mCDNFlowId = APPPandaAdMessageData.pandaPositionDataList.get(i).CDNPositionId;
                        break;
                    }
                }
            }

            // Network choice: both ids set, or only the CDN id, loads through Brarovik with the
            // CDN id and ignores the FF id; only the FF id loads through Fengfei; neither id
            // reports "AD CLOSED".
            if (!TextUtils.isEmpty(mFFFlowId) && !TextUtils.isEmpty(mCDNFlowId)) {
                try {
                    brarovikNativeExpressView = new BrarovikNativeExpressView(activity,
                            mCDNFlowId);

                    // Asks for a single ad; onADLoaded still guards against an empty list.
                    brarovikNativeExpressView.setAdCount(1);

                    brarovikNativeExpressView.loadAd(new BrarovikNativeExpressAdListener() {
                        @Override
                        public void onADLoaded(List<NativeExpressADDatas> datas) {

                            // Only the first returned ad is used; a null or empty list becomes an
                            // "AD_CDN_ERROR: No Ad" failure.
                            if (datas != null && datas.size() > 0) {
                                view = datas.get(0).getADView();

                                NativeExpressADDatas nativeExpressADDatas = datas
                                        .get(0);
                                // render() is requested before onAdLoaded, and completion arrives
                                // separately through onRenderSuccess.
                                nativeExpressADDatas.render();
                                PandaFlowManager.this.mListener.onAdLoaded(view);
                            } else {
                                PandaFlowManager.this.mListener.onAdFailedLoaded("AD_CDN_ERROR: No Ad");
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view) {
                            // Passes on the view the SDK supplies, not the stored view field.
                            PandaFlowManager.this.mListener.onAdRenderSuccess(view);
                        }

                        @Override
                        public void onADError(String msg) {
                            PandaFlowManager.this.mListener.onAdFailedLoaded("AD_CDN_ERROR: " + msg);
                        }

                        @Override
                        public void onExposured(View adView) {
                            PandaFlowManager.this.mListener.onAdExposure(adView);
                        }

                        @Override
                        public void onClicked(View adView) {
                            PandaFlowManager.this.mListener.onAdClick(adView);
                        }

                        @Override
                        public void onAdClose(View adView) {
                            PandaFlowManager.this.mListener.onAdClose(adView);
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown while creating the view or starting the load; this
                    // prefix has no space after the colon, so a message "x" arrives as
                    // "AD_CDN_ERROR:x".
                    mListener.onAdFailedLoaded("AD_CDN_ERROR:"
                            + e.getMessage());
                }
            } else if (!TextUtils.isEmpty(mFFFlowId) && TextUtils.isEmpty(mCDNFlowId)) {
                try {
                    // A fresh manager per request, built on the constructor's Context rather than
                    // the Activity.
                    ffNativeExpressManager = new FFNativeExpressManager(mContext);

                    // Passes the app-level ffAppId from the config along with the placement's FF
                    // position id.
                    ffNativeExpressManager.requestAd(mContext,
                            APPPandaAdMessageData.adAppData.ffAppId, mFFFlowId,
                            new FFNativeExpressListener() {
                                @Override
                                public void onRenderSuccess(FFNativeExpress ffNativeExpress) {
                                    // Forwards the view field set by onADLoaded rather than the
                                    // callback's argument.
                                    PandaFlowManager.this.mListener.onAdRenderSuccess(view);
                                }

                                // Render failure is not passed on, so the listener then gets
                                // neither render success nor failure.
                                @Override
                                public void onRenderFail(FFNativeExpress ffNativeExpress) {
                                }

                                @Override
                                public void onADLoaded(List<FFNativeExpress> ffNativeExpresses) {
                                    if (ffNativeExpresses != null && ffNativeExpresses.size() > 0) {

                                        // The FFNativeExpress is assigned to a View field, so it
                                        // is itself a View and becomes the ad view handed to the
                                        // listener.
                                        view = ffNativeExpresses.get(0);
                                        FFNativeExpress nativeExpress = ffNativeExpresses
                                                .get(0);
                                        nativeExpress.render();
                                        PandaFlowManager.this.mListener.onAdLoaded(view);
                                    } else {
                                        // A null or empty result list is reported as "AD_FF_ERROR:
                                        // No Flow Ad".
                                        PandaFlowManager.this.mListener
                                                .onAdFailedLoaded("AD_FF_ERROR: No Flow Ad");
                                    }
                                }

                                @Override
                                public void onADFaliedLoaded(String error) {
                                    PandaFlowManager.this.mListener.onAdFailedLoaded("AD_FF_ERROR: "
                                            + error);
                                }

                                @Override
                                public void onADExposure(FFNativeExpress ffNativeExpress) {
                                    // Exposure, click and close all report the stored view field.
                                    PandaFlowManager.this.mListener.onAdExposure(view);
                                }

                                @Override
                                public void onADClicked(FFNativeExpress ffNativeExpress) {
                                    PandaFlowManager.this.mListener.onAdClick(view);
                                }

                                @Override
                                public void onADClosed(FFNativeExpress ffNativeExpress) {
                                    PandaFlowManager.this.mListener.onAdClose(view);
                                }

                                // Leaving the app and overlay open or close are not passed on to
                                // the listener.
                                @Override
                                public void onADLeftApplication(FFNativeExpress ffNativeExpress) {

                                }

                                @Override
                                public void onADOpenOverlay(FFNativeExpress ffNativeExpress) {

                                }

                                @Override
                                public void onADCloseOverlay(FFNativeExpress ffNativeExpress) {

                                }
                            });
                } catch (Exception e) {
                    // Exceptions from creating the manager or starting the request, prefixed
                    // without a space as in the CDN branch.
                    mListener.onAdFailedLoaded("AD_FF_ERROR:"
                            + e.getMessage());
                }
            } else if (!TextUtils.isEmpty(mCDNFlowId) && TextUtils.isEmpty(mFFFlowId)) {
                // Same Brarovik load as the both-ids branch; reached only when the FF id is empty.
                try {
                    brarovikNativeExpressView = new BrarovikNativeExpressView(activity,
                            mCDNFlowId);

                    brarovikNativeExpressView.setAdCount(1);

                    brarovikNativeExpressView.loadAd(new BrarovikNativeExpressAdListener() {
                        @Override
                        public void onADLoaded(List<NativeExpressADDatas> datas) {

                            if (datas != null && datas.size() > 0) {
                                view = datas.get(0).getADView();
                                NativeExpressADDatas nativeExpressADDatas = datas
                                        .get(0);
                                nativeExpressADDatas.render();

                                PandaFlowManager.this.mListener.onAdLoaded(view);
                            } else {
                                PandaFlowManager.this.mListener.onAdFailedLoaded("AD_CDN_ERROR: No Ad");
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view) {
                            PandaFlowManager.this.mListener.onAdRenderSuccess(view);
                        }

                        @Override
                        public void onADError(String msg) {
                            PandaFlowManager.this.mListener.onAdFailedLoaded("AD_CDN_ERROR: " + msg);
                        }

                        @Override
                        public void onExposured(View adView) {
                            PandaFlowManager.this.mListener.onAdExposure(adView);
                        }

                        @Override
                        public void onClicked(View adView) {
                            PandaFlowManager.this.mListener.onAdClick(adView);
                        }

                        @Override
                        public void onAdClose(View adView) {
                            PandaFlowManager.this.mListener.onAdClose(adView);
                        }
                    });
                } catch (Exception e) {
                    mListener
                            .onAdFailedLoaded("AD_CDN_ERROR:" + e.getMessage());
                }
            } else {
                // Reached when the placement was found with neither id, or not found at all, since
                // the loop then leaves both null.
                mListener
                        .onAdFailedLoaded("AD CLOSED");
            }
        } else {

            // This path fetches, caches and applies config, then this request goes on; a failed
            // fetch is reported to the listener.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocking network call, so it runs off the UI thread; it asks for the app's
                    // config by PandaMediaManager.AppAdId, not by placement id.
                    final String result = PandaServerUtil.getAppInfo(PandaMediaManager.AppAdId);
                    // An empty result, or one starting with "Error" such as "Error 404", fails the
                    // request without caching anything.
                    if (TextUtils.isEmpty(result) || result.startsWith("Error")) {
                        Log.e("PandaMedia", "SDK init Error " + result);
                        // Failures on this path are posted to the Activity's UI thread before
                        // reaching the listener.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PandaFlowManager.this.mListener.onAdFailedLoaded("SDK init Error " + result);
                            }
                        });
                        return;
                    }
                    // A result that is not the config fails the same way.
                    try {
                        // Gson throws on text that is not valid JSON; that and any failure in
                        // response2Data land in the catch below.
                        PandaAdResponseData ADResponseData = new Gson().fromJson(result, PandaAdResponseData.class);
                        // Set on the worker thread; from here on other instances also see this
                        // config.
                        APPPandaAdMessageData = ConvertUtil.response2Data(ADResponseData);
                    } catch (final Exception e) {
                        Log.e("PandaMedia", "SDK init Error " + e);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PandaFlowManager.this.mListener.onAdFailedLoaded("SDK init Error " + e);
                            }
                        });
                        return;
                    }

                    // Written only after parsing succeeded, so the cache never holds a result that
                    // failed here, and later constructors load it.
                    PandaSharedPreference.putData(PandaDictionarys.AD_MESSAGE_DATA, result);

                    // Only this path initializes the SDKs in this class; the shared flag keeps
                    // later fetches from doing it again.
                    if (!PandaMediaManager.isInitSdk) {
                        // Each network is initialized only when its app id in the config is
                        // non-empty.
                        if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.ffAppId)) {
                            FFAdInitConfig.init(mContext, APPPandaAdMessageData.adAppData.ffAppId);
                            // Debug logging of each SDK follows PandaMediaManager.isOpenAdDebug.
                            if (PandaMediaManager.isOpenAdDebug) {
                                FFAdLogger.openDebugLog();
                            }
                        }
                        if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.cdnAppId)) {
                            BrarovikMobSDK.instance().initSdk(mContext, APPPandaAdMessageData.adAppData.cdnAppId);
                            BrarovikLogTool.isNeedShow = PandaMediaManager.isOpenAdDebug;
                        }
                        // Set even if neither app id was present, so this path does not try either
                        // SDK again.
                        PandaMediaManager.isInitSdk = true;
                    }
                    // With the config here, the request goes on on the caller's thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With the config now set, this call takes the config branch; it reads
                            // mPandaFlowId and mListener afresh, so a request made on this
                            // instance meanwhile replaces the original placement and listener.
                            requestSplashAd(activity, mPandaFlowId, PandaFlowManager.this.mListener);
                        }
                    });
                }

            }).start();
        }
    }


}
