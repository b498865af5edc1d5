/*
 * Shows a splash ad in a caller-supplied ViewGroup through one of two ad SDKs, chosen by which
 * position ids the config gives the placement. The constructor loads the cached config into a
 * static field. When that field is still null, requestSplashAd fetches the config on a background
 * thread, caches it, initialises the SDKs once per process, and then calls itself again on the UI
 * thread. With the config present, a non-empty CDN id selects BrarovikSplashView and an FF id
 * alone selects FFSplashManager. Each SDK's events are forwarded to the PandaSplashListener, and
 * launches and displays are reported through PandaServerUtil. The lifecycle methods forward to
 * whichever SDK object was created.
 */
package com.beltezo.media.medialib.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.brarovik.adsdk.configsdk.ad.listener.BrarovikSplashAdListener;
import com.brarovik.adsdk.configsdk.ad.splash.BrarovikSplashView;
import com.brarovik.adsdk.configsdk.change.BrarovikLogTool;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.fengfei.ffadsdk.AdViews.Splash.FFSplashAdListener;
import com.fengfei.ffadsdk.AdViews.Splash.FFSplashManager;
import com.fengfei.ffadsdk.Common.Util.FFAdLogger;
import com.fengfei.ffadsdk.FFAdInitConfig;
import com.google.gson.Gson;
import com.beltezo.media.medialib.PandaMediaManager;
import com.beltezo.media.medialib.data.PandaAdMessageDataPanda;
import com.beltezo.media.medialib.data.PandaAdResponseData;
import com.beltezo.media.medialib.listener.PandaSplashListener;
import com.beltezo.media.medialib.utils.ConvertUtil;
import com.beltezo.media.medialib.utils.PandaServerUtil;
import com.beltezo.media.medialib.utils.PandaSharedPreference;

public class PandaSplashAdManager {
    private Context mContext;
    /**
     * Static and written both by the constructor and by the background fetch. Once it is non-null,
     * later requests in the process skip the fetch.
     */
    public static PandaAdMessageDataPanda APPPandaAdMessageData;
    private String ffId;
    private String cdnId;
    private FFSplashManager mSplashManager;
    private BrarovikSplashView brarovikSplashView;
    private PandaSplashListener mListener;

    private String mPlcId;


    /**
     * Only passed to FFSplashManager.setTimeout on the FF path, so setTimeOut must be called
     * before requestSplashAd to have any effect there.
     */
    private int timeOut = 5;

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public PandaSplashAdManager(Context context) {
        this.mContext = context;
        try {
            // An empty cache or a parse exception leaves the static field as it was, which may be
            // null, and the next request then fetches the config.
            String cache = (String) PandaSharedPreference.getData("AD_MESSAGE_DATA", "");

            if (!TextUtils.isEmpty(cache)) {

                Gson gson = new Gson();
                APPPandaAdMessageData = ConvertUtil.response2Data(gson.fromJson(cache, PandaAdResponseData.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestSplashAd(final Activity activity, final ViewGroup viewGroup, String plcId, PandaSplashListener listener) {
        // The listener and plcId are kept in fields because the retry after a background fetch
        // reads them back from there.
        mListener = listener;
        mPlcId = plcId;
        // Without a cached config the config is fetched in the background and cached, then this
        // request goes on; a failed fetch is reported to the listener.
        if (APPPandaAdMessageData != null) {
            if (TextUtils.isEmpty(mPlcId)) {
                mListener.onSplashFailed("ERROR NO PLCID");
                return;
            }

            // ffId and cdnId are cleared first, so a plcId that matches nothing gets neither. The
            // first match wins.
            ffId = null;
            cdnId = null;
            for (int i = 0; i < APPPandaAdMessageData.pandaPositionDataList.size(); i++) {
                if (mPlcId.equals(APPPandaAdMessageData.pandaPositionDataList.get(i).id)) {
                    ffId = APPPandaAdMessageData.pandaPositionDataList.get(i).FFPositionId;
                    cdnId = APPPandaAdMessageData.pandaPositionDataList.get(i).CDNPositionId;
                    break;
                }
            }

            // When both ids are present only the CDN view is used, and the FF id plays no part on
            // this path.
            if (!TextUtils.isEmpty(ffId) && !TextUtils.isEmpty(cdnId)) {//双通
                try {
                    // Runs on its own thread before the view is created, so the launch is reported
                    // even if the ad later fails.
                    upload("CDN", "8.5.5");
                    brarovikSplashView = new BrarovikSplashView(activity, cdnId, viewGroup);
                    brarovikSplashView.setListener(new BrarovikSplashAdListener() {

                        @Override
                        public void onADExposure() {
                            // Each display is reported with the config's cityCode, the host
                            // version name and the value 1 before the listener is told.
                            PandaServerUtil.showSplash(APPPandaAdMessageData.cityCode, PandaMediaManager.versionName, 1);
                            mListener.onSplashDisplay();
                        }

                        @Override
                        public void onADFailed(String error) {
                            mListener.onSplashFailed("AD_CDN_ERROR:" + error);
                        }

                        @Override
                        public void onADClick() {
                            mListener.onSplashClick();
                        }

                        @Override
                        public void onAdClose() {
                            mListener.onSplashClose();
                        }

                        // Load completion is not forwarded, so the listener hears nothing until
                        // exposure or failure.
                        @Override
                        public void onADReceiv() {

                        }
                    });
                    // The view is added to the container before loading starts, so it is already
                    // attached when the ad arrives.
                    viewGroup.addView(brarovikSplashView);
                    brarovikSplashView.loadAd();
                } catch (Exception e) {
                    mListener.onSplashFailed("AD_CDN_ERROR:" + e.getMessage());
                }


            } else if (!TextUtils.isEmpty(ffId) && TextUtils.isEmpty(cdnId)) {//FF
                try {
                    upload("FF", "3.1.5");
                    // mSplashManager is only created on this path. onResume, onPause and onStop do
                    // nothing unless this path ran.
                    mSplashManager = new FFSplashManager(mContext);
                    mSplashManager.setTimeout(timeOut);
                    // The FF app id comes from the config's adAppData. The last argument, true, is
                    // passed to the SDK as it stands.
                    mSplashManager.requestAd(activity, APPPandaAdMessageData.adAppData.ffAppId, ffId, viewGroup, new FFSplashAdListener() {
                        @Override
                        public void onAdDisplay() {
                            PandaServerUtil.showSplash(APPPandaAdMessageData.cityCode, PandaMediaManager.versionName, 1);
                            mListener.onSplashDisplay();
                        }

                        @Override
                        public void onAdClose() {
                            mListener.onSplashClose();

                        }

                        @Override
                        public void onAdClick() {
                            mListener.onSplashClick();
                        }

                        @Override
                        public void onAdFailed(String code) {
                            mListener.onSplashFailed("AD_FF_ERROR:" + code);
                        }
                    }, true);
                } catch (Exception e) {
                    mListener.onSplashFailed("AD_FF_ERROR:" + e.getMessage());
                }


            } else if (!TextUtils.isEmpty(cdnId) && TextUtils.isEmpty(ffId)) {//CDN
                try {
                    upload("CDN", "8.5.5");
                    brarovikSplashView = new BrarovikSplashView(activity, cdnId, viewGroup);

                    brarovikSplashView.setListener(new BrarovikSplashAdListener() {

                        @Override
                        public void onADExposure() {
                            PandaServerUtil.showSplash(APPPandaAdMessageData.cityCode, PandaMediaManager.versionName, 1);
                            mListener.onSplashDisplay();
                        }

                        @Override
                        public void onADFailed(String error) {
                            mListener.onSplashFailed("AD_CDN_ERROR:" + error);
                        }

                        @Override
                        public void onADClick() {
                            mListener.onSplashClick();
                        }

                        @Override
                        public void onAdClose() {
                            mListener.onSplashClose();
                        }

                        @Override
                        public void onADReceiv() {

                        }
                    });


                    viewGroup.addView(brarovikSplashView);
                    brarovikSplashView.loadAd();
                } catch (Exception e) {
                    mListener.onSplashFailed("AD_CDN_ERROR:" + e.getMessage());
                }
            } else {
                // Reached when no entry matched the placement or the matching entry has both ids
                // empty.
                mListener.onSplashFailed("AD CLOSE");
            }


        } else {
            // The config fetch is a network call, so it runs off the calling thread. Every
            // listener call from here is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String appInfo = PandaServerUtil.getAppInfo(PandaMediaManager.AppAdId);
                    // A response starting with "Error", or one that is not the config, counts as
                    // failure and is not cached.
                    if (!TextUtils.isEmpty(appInfo) && !appInfo.startsWith("Error")) {
                        Gson gson = new Gson();
                        try {
                            // If parsing throws, the field keeps its old value and nothing is
                            // cached, so a later request fetches again.
                            APPPandaAdMessageData = ConvertUtil.response2Data(gson.fromJson(appInfo, PandaAdResponseData.class));
                        } catch (final Exception e) {
                            Log.e("PandaMedia", "SDK init Error " + e);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onSplashFailed("SDK init Error " + e);
                                }
                            });
                            return;
                        }
                        // The raw JSON is cached only after it parsed. This is the text the
                        // constructors here and in PandaRewardManager later read.
                        PandaSharedPreference.putData("AD_MESSAGE_DATA", appInfo);

                        // The shared isInitSdk flag makes SDK setup happen once per process. Each
                        // SDK is set up only if its app id is non-empty, and the flag is set even
                        // when both ids are empty.
                        if (!PandaMediaManager.isInitSdk) {
                            //初始化 fengfei sdk
                            if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.ffAppId)) {
                                FFAdInitConfig.init(mContext, APPPandaAdMessageData.adAppData.ffAppId);

                                if (PandaMediaManager.isOpenAdDebug) {
                                    FFAdLogger.openDebugLog();
                                }

                            }
                            if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.cdnAppId)) {
                                BrarovikMobSDK.instance().initSdk(mContext, APPPandaAdMessageData.adAppData.cdnAppId);
                                BrarovikLogTool.isNeedShow = PandaMediaManager.isOpenAdDebug;
                            }
                            PandaMediaManager.isInitSdk = true;
                        }
                        // With the config here, the request goes on on the caller's thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // APPPandaAdMessageData is now set, so this call takes the config
                                // branch above with the stored plcId and listener.
                                requestSplashAd(activity, viewGroup, mPlcId, mListener);
                            }
                        });

                    } else {
                        // Failure covers an empty response and one starting with "Error"; the raw
                        // response text goes into the message.
                        Log.e("PandaMedia", "SDK init Error " + appInfo);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onSplashFailed("SDK init Error " + appInfo);
                            }
                        });
                    }
                }
            }).start();
        }


    }

    public void onResume() {
        if (null != mSplashManager) {
            mSplashManager.onResume();
        }
    }

    public void onStop() {
        if (null != mSplashManager) {
            mSplashManager.onStop();
        }
    }

    public void onPause() {
        if (null != mSplashManager) {
            mSplashManager.onPause();
        }
    }

    /**
     * Only the CDN view is destroyed here; the FF manager gets no destroy call from this class.
     */
    public void onDestroy() {
        if (null != brarovikSplashView) {
            brarovikSplashView.destroy();
        }

    }


    private void upload(final String from, final String version) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The launch is tagged with oldChannel when that is non-empty, otherwise with
                // CityCode. For example, an empty oldChannel sends CityCode. The result is not
                // checked.
                PandaServerUtil.uploadLaunch(TextUtils.isEmpty(PandaMediaManager.oldChannel) ? PandaMediaManager.CityCode : (PandaMediaManager.oldChannel), PandaMediaManager.versionName, from, version);
            }
        }).start();
    }
}
