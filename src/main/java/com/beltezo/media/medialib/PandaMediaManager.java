/*
 * Prepares the media advertising layer. Each init overload records ids in static fields and, only
 * in the main process, obtains an OAID, fixes a persistent device id, and then either reuses the
 * cached ad configuration or fetches a new one. The overloads differ only in which extra ids they
 * store; the rest of their bodies is the same. The NEED_GET_MESSAGE value in PandaSharedPreference
 * is compared with PandaUtils.getData(). A match reuses AD_MESSAGE_DATA, and anything else calls
 * loadMessage, which downloads the configuration on a worker thread, caches it and starts the two
 * ad SDKs.
 */
package com.beltezo.media.medialib;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.brarovik.adsdk.configsdk.change.BrarovikLogTool;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.fengfei.ffadsdk.Common.Util.FFAdLogger;
import com.fengfei.ffadsdk.Common.Util.FFAdiTools;
import com.fengfei.ffadsdk.FFAdInitConfig;
import com.google.gson.Gson;
import com.beltezo.media.medialib.data.PandaAdMessageDataPanda;
import com.beltezo.media.medialib.data.PandaAdResponseData;
import com.beltezo.media.medialib.utils.ConvertUtil;
import com.beltezo.media.medialib.utils.PandaServerUtil;
import com.beltezo.media.medialib.utils.PandaSharedPreference;
import com.beltezo.media.medialib.utils.PandaUtils;

import java.util.UUID;

public class PandaMediaManager {
    /**
     * Persistent id saved under the key DEVICE_ID. It stays empty until an init call runs in the
     * main process.
     */
    public static String DeviceId = "";
    public static String NewsId = "";
    public static Context mContext;
    private static PandaMediaManager PMM;
    /**
     * Sent to PandaServerUtil.getAppInfo by loadMessage. Every init copies the same value into
     * CityCode.
     */
    public static String AppAdId = "";
    public static String CityCode = "";
    public static String mChannel = "";
    /**
     * Written only from the MdidSdkHelper callback, and only when both isSupport and
     * idSupplier.isSupported() are true; otherwise it stays empty.
     */
    public static String OAID = "";
    public static String versionName = "";
    /**
     * Starts as an empty object and is replaced by the cached or downloaded configuration. The SDK
     * start code reads adAppData.ffAppId and adAppData.cdnAppId from it.
     */
    public static PandaAdMessageDataPanda APPPandaAdMessageData = new PandaAdMessageDataPanda();
    public static boolean isOpenAdDebug = false;
    /**
     * Holds the NEED_GET_MESSAGE value read during init, which is the getData() value saved at the
     * last fetch, not a yes/no flag.
     */
    public static String isNeedGetAdMessage = "";
    /**
     * Checked before either ad SDK is started and set afterwards, by both the cache path in init
     * and the worker in loadMessage.
     */
    public static boolean isInitSdk = false;
    public static String oldChannel = "";
    public static String AppSaasId = "";
    /**
     * Handler() with no arguments binds to the looper of the thread that builds the singleton. The
     * first getInstance call must therefore come from a thread with a looper, and the SDK start
     * posted by loadMessage runs on that thread.
     */
    public Handler mHandler = new Handler();

    public static void setOldChannel(String _oldChannel) {
        oldChannel = _oldChannel;
    }

    /**
     * Lazily creates the singleton under the class lock; the inner null check stops a second
     * instance when two threads race past the outer one.
     */
    public static PandaMediaManager getInstance() {
        if (PMM == null) {
            synchronized (PandaMediaManager.class) {
                if (PMM == null) {
                    PMM = new PandaMediaManager();
                }
            }
        }
        return PMM;
    }

    /**
     * Outside the main process only the static fields and the preference store are set up; OAID,
     * device id and ad configuration are skipped there.
     */
    public void init(Context context, String AdId) {
        mContext = context;
        AppAdId = AdId;
        CityCode = AdId;
        versionName = PandaUtils.getAppVersion(mContext);
        // Opens the PANDA_MEDIA_CACHE store. The static getData and putData calls below depend on
        // this having run first.
        PandaSharedPreference.getInstance(mContext, "PANDA_MEDIA_CACHE");
        if (FFAdiTools.isMainProcess(mContext)) {
            try {
                // Failures of the identifier library are printed and ignored, so init carries on
                // with OAID possibly still empty.
                JLibrary.InitEntry(mContext);
                MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        if (isSupport && idSupplier.isSupported()) {
                            PandaMediaManager.OAID = idSupplier.getOAID();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An id stored by an earlier launch wins. Otherwise OAID is used if it is already
            // non-empty at this point, or else a random UUID is used. Either one is saved, so the
            // id stays the same across launches.
            DeviceId = (String) PandaSharedPreference.getData("DEVICE_ID", "");
            if (TextUtils.isEmpty(DeviceId)) {
                if (TextUtils.isEmpty(OAID)) {
                    DeviceId = UUID.randomUUID().toString();
                    PandaSharedPreference.putData("DEVICE_ID", DeviceId);
                } else {
                    DeviceId = OAID;
                    PandaSharedPreference.putData("DEVICE_ID", DeviceId);
                }
            }
            // Example: if getData returns "D2" and the store holds "D1", the final else writes
            // "D2" and fetches. A later init that still gets "D2" takes the cache branch. An empty
            // store, as on first run, also writes the value and fetches.
            String date = PandaUtils.getData();
            isNeedGetAdMessage = (String) PandaSharedPreference.getData("NEED_GET_MESSAGE", "");
            if (TextUtils.isEmpty(isNeedGetAdMessage)) {
                PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                loadMessage();
            } else if (TextUtils.equals(isNeedGetAdMessage, date)) {
                try {
                    // If parsing or converting the cached string throws, the stored value is
                    // rewritten and a fresh fetch is started. The return skips the SDK start here
                    // because loadMessage does it after the download.
                    PandaAdResponseData adResponseData = new Gson().fromJson((String) PandaSharedPreference.getData("AD_MESSAGE_DATA", ""), PandaAdResponseData.class);
                    APPPandaAdMessageData = ConvertUtil.response2Data(adResponseData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("PandaMediaManager", "DATA ERROR" + e.getMessage());
                    PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                    loadMessage();
                    return;
                }
                // Each SDK is started only when its app id in the configuration is non-empty.
                // isInitSdk is set even when both ids are empty, so neither SDK is tried again in
                // this process.
                if (!isInitSdk) {
                    if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.ffAppId)) {
                        // On this path both SDKs start synchronously on the thread that called
                        // init.
                        FFAdInitConfig.init(mContext, APPPandaAdMessageData.adAppData.ffAppId);
                        if (isOpenAdDebug) {
                            FFAdLogger.openDebugLog();
                        }
                    }
                    if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.cdnAppId)) {
                        BrarovikMobSDK.instance().initSdk(mContext, APPPandaAdMessageData.adAppData.cdnAppId);
                        BrarovikLogTool.isNeedShow = isOpenAdDebug;
                    }
                    isInitSdk = true;
                }
            } else {
                PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                loadMessage();
            }
        }
    }

    /**
     * Same flow as the two-argument init, but it also stores SAASID in AppSaasId; NewsId keeps its
     * previous value.
     */
    public void init(Context context, String AdId, String SAASID) {
        mContext = context;
        AppAdId = AdId;
        CityCode = AdId;
        AppSaasId = SAASID;
        versionName = PandaUtils.getAppVersion(mContext);
        PandaSharedPreference.getInstance(mContext, "PANDA_MEDIA_CACHE");
        if (FFAdiTools.isMainProcess(mContext)) {
            try {
                JLibrary.InitEntry(mContext);
                MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        if (isSupport && idSupplier.isSupported()) {
                            PandaMediaManager.OAID = idSupplier.getOAID();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            DeviceId = (String) PandaSharedPreference.getData("DEVICE_ID", "");
            if (TextUtils.isEmpty(DeviceId)) {
                if (TextUtils.isEmpty(OAID)) {
                    DeviceId = UUID.randomUUID().toString();
                    PandaSharedPreference.putData("DEVICE_ID", DeviceId);
                } else {
                    DeviceId = OAID;
                    PandaSharedPreference.putData("DEVICE_ID", DeviceId);
                }
            }
            String date = PandaUtils.getData();
            isNeedGetAdMessage = (String) PandaSharedPreference.getData("NEED_GET_MESSAGE", "");
            if (TextUtils.isEmpty(isNeedGetAdMessage)) {
                PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                loadMessage();
            } else if (TextUtils.equals(isNeedGetAdMessage, date)) {
                try {
                    PandaAdResponseData adResponseData = new Gson().fromJson((String) PandaSharedPreference.getData("AD_MESSAGE_DATA", ""), PandaAdResponseData.class);
                    APPPandaAdMessageData = ConvertUtil.response2Data(adResponseData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("PandaMediaManager", "DATA ERROR" + e.getMessage());
                    PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                    loadMessage();
                    return;
                }
                if (!isInitSdk) {
                    if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.ffAppId)) {
                        FFAdInitConfig.init(mContext, APPPandaAdMessageData.adAppData.ffAppId);
                        if (isOpenAdDebug) {
                            FFAdLogger.openDebugLog();
                        }
                    }
                    if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.cdnAppId)) {
                        BrarovikMobSDK.instance().initSdk(mContext, APPPandaAdMessageData.adAppData.cdnAppId);
                        BrarovikLogTool.isNeedShow = isOpenAdDebug;
                    }
                    isInitSdk = true;
                }
            } else {
                PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                loadMessage();
            }
        }
    }

    /**
     * Same flow, but it also stores iNewsId as its decimal string, so 12 becomes "12"; AppSaasId
     * keeps its previous value.
     */
    public void init(Context context, String AdId, int iNewsId) {
        mContext = context;
        AppAdId = AdId;
        // String concatenation with "" turns the int into its decimal text; negative values keep
        // their minus sign.
        NewsId = iNewsId + "";
        CityCode = AdId;
        versionName = PandaUtils.getAppVersion(mContext);
        PandaSharedPreference.getInstance(mContext, "PANDA_MEDIA_CACHE");
        if (FFAdiTools.isMainProcess(mContext)) {
            try {
                JLibrary.InitEntry(mContext);
                MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        if (isSupport && idSupplier.isSupported()) {
                            PandaMediaManager.OAID = idSupplier.getOAID();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            DeviceId = (String) PandaSharedPreference.getData("DEVICE_ID", "");
            if (TextUtils.isEmpty(DeviceId)) {
                if (TextUtils.isEmpty(OAID)) {
                    DeviceId = UUID.randomUUID().toString();
                    PandaSharedPreference.putData("DEVICE_ID", DeviceId);
                } else {
                    DeviceId = OAID;
                    PandaSharedPreference.putData("DEVICE_ID", DeviceId);
                }
            }
            String date = PandaUtils.getData();
            isNeedGetAdMessage = (String) PandaSharedPreference.getData("NEED_GET_MESSAGE", "");
            if (TextUtils.isEmpty(isNeedGetAdMessage)) {
                PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                loadMessage();
            } else if (TextUtils.equals(isNeedGetAdMessage, date)) {
                try {
                    PandaAdResponseData adResponseData = new Gson().fromJson((String) PandaSharedPreference.getData("AD_MESSAGE_DATA", ""), PandaAdResponseData.class);
                    APPPandaAdMessageData = ConvertUtil.response2Data(adResponseData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("PandaMediaManager", "DATA ERROR" + e.getMessage());
                    PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                    loadMessage();
                    return;
                }
                if (!isInitSdk) {
                    if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.ffAppId)) {
                        FFAdInitConfig.init(mContext, APPPandaAdMessageData.adAppData.ffAppId);
                        if (isOpenAdDebug) {
                            FFAdLogger.openDebugLog();
                        }
                    }
                    if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.cdnAppId)) {
                        BrarovikMobSDK.instance().initSdk(mContext, APPPandaAdMessageData.adAppData.cdnAppId);
                        BrarovikLogTool.isNeedShow = isOpenAdDebug;
                    }
                    isInitSdk = true;
                }
            } else {
                PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                loadMessage();
            }
        }
    }

    /**
     * Stores both NewsId and AppSaasId, then runs the same identifier, device id and configuration
     * steps as the other overloads.
     */
    public void init(Context context, String AdId, int iNewsId, String SAASID) {
        mContext = context;
        AppAdId = AdId;
        NewsId = iNewsId + "";
        CityCode = AdId;
        AppSaasId = SAASID;
        versionName = PandaUtils.getAppVersion(mContext);
        PandaSharedPreference.getInstance(mContext, "PANDA_MEDIA_CACHE");
        if (FFAdiTools.isMainProcess(mContext)) {
            try {
                JLibrary.InitEntry(mContext);
                MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        if (isSupport && idSupplier.isSupported()) {
                            PandaMediaManager.OAID = idSupplier.getOAID();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            DeviceId = (String) PandaSharedPreference.getData("DEVICE_ID", "");
            if (TextUtils.isEmpty(DeviceId)) {
                if (TextUtils.isEmpty(OAID)) {
                    DeviceId = UUID.randomUUID().toString();
                    PandaSharedPreference.putData("DEVICE_ID", DeviceId);
                } else {
                    DeviceId = OAID;
                    PandaSharedPreference.putData("DEVICE_ID", DeviceId);
                }
            }
            String date = PandaUtils.getData();
            isNeedGetAdMessage = (String) PandaSharedPreference.getData("NEED_GET_MESSAGE", "");
            if (TextUtils.isEmpty(isNeedGetAdMessage)) {
                PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                loadMessage();
            } else if (TextUtils.equals(isNeedGetAdMessage, date)) {
                try {
                    PandaAdResponseData adResponseData = new Gson().fromJson((String) PandaSharedPreference.getData("AD_MESSAGE_DATA", ""), PandaAdResponseData.class);
                    APPPandaAdMessageData = ConvertUtil.response2Data(adResponseData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("PandaMediaManager", "DATA ERROR" + e.getMessage());
                    PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                    loadMessage();
                    return;
                }
                if (!isInitSdk) {
                    if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.ffAppId)) {
                        FFAdInitConfig.init(mContext, APPPandaAdMessageData.adAppData.ffAppId);
                        if (isOpenAdDebug) {
                            FFAdLogger.openDebugLog();
                        }
                    }
                    if (!TextUtils.isEmpty(APPPandaAdMessageData.adAppData.cdnAppId)) {
                        BrarovikMobSDK.instance().initSdk(mContext, APPPandaAdMessageData.adAppData.cdnAppId);
                        BrarovikLogTool.isNeedShow = isOpenAdDebug;
                    }
                    isInitSdk = true;
                }
            } else {
                PandaSharedPreference.putData("NEED_GET_MESSAGE", date);
                loadMessage();
            }
        }
    }

    /**
     * Fetches the configuration for AppAdId on a new thread. The caller has already written
     * NEED_GET_MESSAGE before this runs. An empty reply, or one beginning with "Error", is logged
     * and dropped, leaving the previous configuration and isInitSdk unchanged.
     */
    private void loadMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseData = PandaServerUtil.getAppInfo(PandaMediaManager.AppAdId);
                if (TextUtils.isEmpty(responseData) || responseData.startsWith("Error")) {
                    Log.e("PandaMedia", "SDK init Error " + responseData);
                    return;
                }
                // A reply that is not the config fails the same way.
                try {
                    PandaAdResponseData adResponseData = new Gson().fromJson(responseData, PandaAdResponseData.class);
                    PandaMediaManager.APPPandaAdMessageData = ConvertUtil.response2Data(adResponseData);
                } catch (Exception e) {
                    Log.e("PandaMedia", "SDK init Error " + e);
                    return;
                }
                // The raw reply is cached only after it has converted without an exception, so the
                // cache path in init reads a string that parsed at least once.
                PandaSharedPreference.putData("AD_MESSAGE_DATA", responseData);
                if (!PandaMediaManager.isInitSdk) {
                    if (!TextUtils.isEmpty(PandaMediaManager.APPPandaAdMessageData.adAppData.ffAppId)) {
                        // FFAdInitConfig runs on this background thread, while the Brarovik start is
                        // posted to mHandler's thread.
                        FFAdInitConfig.init(PandaMediaManager.mContext, PandaMediaManager.APPPandaAdMessageData.adAppData.ffAppId);
                        if (PandaMediaManager.isOpenAdDebug) {
                            FFAdLogger.openDebugLog();
                        }
                    }
                    if (!TextUtils.isEmpty(PandaMediaManager.APPPandaAdMessageData.adAppData.cdnAppId)) {
                        // isInitSdk is set below before this posted task runs, so a concurrent
                        // init will not start Brarovik a second time.
                        PandaMediaManager.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BrarovikMobSDK.instance().initSdk(PandaMediaManager.mContext, PandaMediaManager.APPPandaAdMessageData.adAppData.cdnAppId);
                                BrarovikLogTool.isNeedShow = PandaMediaManager.isOpenAdDebug;
                            }
                        });
                    }
                    // Set on the worker thread right after the post call, whether or not either
                    // SDK id was present.
                    PandaMediaManager.isInitSdk = true;
                }
            }
        }).start();
    }
}
