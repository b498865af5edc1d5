/*
 * Loads and shows a rewarded video ad for one placement, passing each callback of the
 * BrarovikVideoView to a PandaRewardListener. The constructor reads the cached config JSON from
 * PandaSharedPreference, converts it with Gson and ConvertUtil, and finds the ad code id for the
 * given placement. requestRewardAd then builds an AdVideoSlot from that id and loads the ad. The
 * ad is shown as soon as its video has downloaded. The parsed config goes into a static field, so
 * every instance sees the one parsed last.
 */
package com.beltezo.media.medialib.reword;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brarovik.adsdk.configsdk.ad.listener.BrarovikVideoAdListener;
import com.brarovik.adsdk.configsdk.ad.video.BrarovikVideoView;
import com.brarovik.adsdk.configsdk.entity.AdVideoSlot;
import com.google.gson.Gson;
import com.beltezo.media.medialib.data.PandaAdMessageDataPanda;
import com.beltezo.media.medialib.data.PandaAdResponseData;
import com.beltezo.media.medialib.listener.PandaRewardListener;
import com.beltezo.media.medialib.utils.ConvertUtil;
import com.beltezo.media.medialib.utils.PandaSharedPreference;
import com.beltezo.media.medialib.utils.PandaUtils;

public class PandaRewardManager {

    private PandaRewardListener mListener;


    private Context mContext;
    private String TAG = "PandaRewardManager";
    /**
     * Stays empty when there is no cached config, when parsing throws, or when no position entry
     * matches. In each of those cases requestRewardAd fails at once without touching the SDK.
     */
    private String adId = "";
    private String mPlcId = "";
    private BrarovikVideoView brarovikVideoView;

    /**
     * Static, so each constructor that finds a cache overwrites it for all instances.
     */
    public static PandaAdMessageDataPanda APPPandaAdMessageData;

    public PandaRewardManager(Context mContext, String plcId) {
        this.mContext = mContext;

        Gson gson = new Gson();
        this.mPlcId = plcId;
        try {
            // AD_MESSAGE_DATA is the same key that PandaSplashAdManager reads and fills after
            // fetching the config.
            String cache = (String) PandaSharedPreference.getData("AD_MESSAGE_DATA", "");
            if (!TextUtils.isEmpty(cache)) {
                APPPandaAdMessageData = ConvertUtil.response2Data(gson.fromJson(cache, PandaAdResponseData.class));

                // The first entry whose id equals the placement wins, and its CDNPositionId
                // becomes adId. Any exception here, such as malformed JSON, a null list or a null
                // plcId, is only printed and leaves adId empty.
                for (int i = 0; i < APPPandaAdMessageData.pandaPositionDataList.size(); i++) {
                    if (mPlcId.equals(APPPandaAdMessageData.pandaPositionDataList.get(i).id)) {
                        adId = APPPandaAdMessageData.pandaPositionDataList.get(i).CDNPositionId;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestRewardAd(Activity activity, PandaRewardListener listener) {
        mListener = listener;
        // The listener must be non-null, since it is called on this early exit and in every
        // callback below.
        if (TextUtils.isEmpty(adId)) {
            mListener.onAdFailed("Reward Error No PlcId");
            return;
        }
        try {
            // The accepted size is the screen width and height from PandaUtils. The reward name,
            // the amount 3, the user id, the extra string and orientation 1 are passed to the SDK
            // unchanged.
            AdVideoSlot videoSlot = new AdVideoSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(PandaUtils.getScreenWidth(mContext), PandaUtils.getScreenHeight(mContext))
                    .setRewardName("金币")
                    .setRewardAmount(3)
                    .setUserID("user123")
                    .setMediaExtra("media_extra")
                    .setOrientation(1)
                    .build();

            brarovikVideoView = new BrarovikVideoView(activity, videoSlot);
            brarovikVideoView.setListener(new BrarovikVideoAdListener() {
                // Showing is chained to the download callback, so the caller never has to call
                // show. A failed download is only reported and nothing is shown.
                public void onVideoDownloadSuccess() {
                    mListener.onVideoDownSuccess();
                    brarovikVideoView.showAd();//准备就绪展示广告
                    Log.e(TAG, "onVideoDownloadSuccess: ");
                }
                public void onVideoDownloadFailed() {
                    mListener.onVideoDownFailed();
                    Log.e(TAG, "onVideoDownloadFailed: ");
                }
                public void playCompletion() {
                    Log.e(TAG, "playCompletion: ");
                    mListener.onPlayCompletion();
                }

                // The listener is told of verification without the rewardVerify flag or the slot
                // being passed on.
                public void onRewardVerify(boolean rewardVerify, AdVideoSlot videoSlot) {
                    Log.e(TAG, "onRewardVerify: ");
                    mListener.onRewardVerify();
                }

                public void onAdShow() {
                    Log.e(TAG, "onAdShow: ");
                    mListener.onAdShow();
                }

                public void onAdClick() {
                    Log.e(TAG, "onAdClick: ");
                    mListener.onAdClick();
                }

                public void onAdClose() {
                    Log.e(TAG, "onAdClose: ");
                    mListener.onAdClose();
                }

                // SDK errors get the "Reward Failed " prefix, the same prefix as local exceptions
                // below, so the listener sees one message form.
                public void onAdFailed(String errMsg) {
                    Log.e(TAG, "onAdFailed: " + errMsg);
                    mListener.onAdFailed("Reward Failed " + errMsg);
                }
            });

            //进行广告数据的加载
            brarovikVideoView.loadAd();
        } catch (Exception e) {
            // Covers exceptions thrown while building the slot, creating the view or starting the
            // load. Failures that happen later arrive through onAdFailed above.
            e.printStackTrace();
            mListener.onAdFailed("Reward Failed " + e.getMessage());
        }
    }
}
