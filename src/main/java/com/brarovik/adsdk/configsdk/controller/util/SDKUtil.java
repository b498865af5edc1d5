/*
 * Holds the SDK's process-wide state in one lazily created singleton and drives its startup. init
 * stores the context, fires remote config, game-config, JavaScript and login requests through
 * UpdataUtil, and installs a game-box launcher on BrarovikMobSDK that reads loginVo only when it
 * runs. initConfigData parses a config response: on success it starts an IP lookup, fills the
 * placement and style maps, initializes each network whose implementation class resolves, sets the
 * scenes switch and caches the raw JSON, which setSpConfig can replay later. The IP lookup result
 * goes to UpdateThread, which is handed mHandler; a what==1 message carrying a device-info map
 * then triggers the app-info upload. init should run first, because the lookup, the scenes switch
 * and the device-id getter all use the stored context.
 */
package com.brarovik.adsdk.configsdk.controller.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brarovik.adsdk.admobhttp.HttpCall;
import com.brarovik.adsdk.admobhttp.HttpRequest;
import com.brarovik.adsdk.commonsdk.BrarovikInterface;
import com.brarovik.adsdk.commonsdk.GameBoxIntent;
import com.brarovik.adsdk.commonsdk.GameBoxRefresh;
import com.brarovik.adsdk.commonsdk.GameInterface;
import com.brarovik.adsdk.commonsdk.GameStartInterface;
import com.brarovik.adsdk.configsdk.change.BrarovikLogTool;
import com.brarovik.adsdk.configsdk.change.ControllerImpTool;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.configsdk.common.ISdkInit;
import com.brarovik.adsdk.configsdk.entity.ADIntent;
import com.brarovik.adsdk.configsdk.entity.IADMobGenConfiguration;
import com.brarovik.adsdk.configsdk.entity.IADMobGenShowAdController;
import com.brarovik.adsdk.configsdk.entity.LoginVo;
import com.brarovik.adsdk.configsdk.widget.UpdateThread;
import com.brarovik.adsdk.games.common.BrarovikCameActivity;
import com.brarovik.adsdk.games.common.BrarovikGameBoxActivity;
import com.brarovik.adsdk.mine.utils.CarOnlyIdUtils;
import com.brarovik.adsdk.mine.utils.DeviceUtils;
import com.brarovik.adsdk.model.GameBoxBottomDialogVo;
import com.brarovik.adsdk.model.GameCenterVo;
import com.brarovik.adsdk.model.GameDialogVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile SDKUtil sdkUtil;
    private Context context;
    /**
     * Maps each network's markName to its ADIntent. A network is added only when its init
     * implementation instance resolves, and the map is cleared on each successful parse in
     * initConfigData.
     */
    private Map<String, ADIntent> configurationMap = new HashMap<>();
    private IADMobGenShowAdController controller;
    private int bannerCount, interstialCount, infoCount, videoCount, fullVideoCount, splashCount, nativeModel, nativeExpress;
    private String packageName;
    private GameInterface gameInterface;
    private String player_id, game_id, nickname;
    private GameBoxRefresh gameBoxRefresh;
    private GameBoxIntent gameBoxIntent;
    private List<GameBoxBottomDialogVo> gameBoxBottomDialogVos;
    private String shareMsg;
    private List<GameCenterVo> gameCenterVosRe, gameCenterVosHot, gameCenterVosAll;
    private List<GameDialogVo> dialogGameLists;
    private JSONArray hotGameLists;
    public String deskTopUrl, gameBoxVersion, city, boxImgUrl;
    private GameStartInterface gameStartInterface;
    public BrarovikInterface.onActivityResultListener onActivityResultListener;
    public BrarovikInterface.onExitBox onExitBox;
    public String oldUserId, tagToken;
    private String jsVersion, gameBoxUrl, downLoadJs;
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Replaces any earlier device map with the received one, then adds the user agent
                // and the SDK app id before the map is uploaded.
                deviceInfoMine = (HashMap<String, String>) msg.obj;
                deviceInfoMine.put("userAgent", DeviceUtils.getUserAgent(context));
                deviceInfoMine.put("app_id", BrarovikMobSDK.instance().getAppId());
                UpdataUtil.instance().httpRequestAppInfoNew(deviceInfoMine);
            }
        }
    };
    public BrarovikInterface.onActivityClose onActivityClose;
    public BrarovikInterface.onActivityGameClose closeGameActivity;
    private UpdateThread updateThread;

    /**
     * Maps plc_id to that placement's adapters array. initAdPlace only puts entries and never
     * clears them, so a later config overwrites matching ids and keeps the ones it no longer
     * lists.
     */
    private Map<String, JSONArray> adPlace = new HashMap<>();
    /**
     * Maps a style key (style_id, with the orientation appended for orientations other than "0"
     * and "1") to a plc_id. initConfigData fills it.
     */
    private Map<String, String> adPlaceGame = new HashMap<>();
    private Map<String, GameCenterVo> gameCenterVoHashMap = new HashMap<>();//保存游戏中心的gameCenterVos

    private SDKUtil() {
    }

    public String getGameBoxUrl() {
        return gameBoxUrl;
    }

    public void setGameBoxUrl(String gameBoxUrl) {
        this.gameBoxUrl = gameBoxUrl;
    }

    public JSONArray getHotGameLists() {
        return hotGameLists;
    }

    public void setHotGameLists(JSONArray hotGameLists) {
        this.hotGameLists = hotGameLists;
    }

    public List<GameCenterVo> getGameCenterVosAll() {
        return gameCenterVosAll;
    }

    public void setGameCenterVosAll(List<GameCenterVo> gameCenterVosAll) {
        this.gameCenterVosAll = gameCenterVosAll;
    }

    public List<GameCenterVo> getGameCenterVosRe() {
        return gameCenterVosRe;
    }

    public void setGameCenterVosRe(List<GameCenterVo> gameCenterVosRe) {
        this.gameCenterVosRe = gameCenterVosRe;
    }

    public void setGameList(Map<String, GameCenterVo> gameCenterVoHashMap) {
        this.gameCenterVoHashMap = gameCenterVoHashMap;
    }

    public List<GameDialogVo> getDialogGameLists() {
        return dialogGameLists;
    }

    public void setDialogGameLists(List<GameDialogVo> dialogGameLists) {
        this.dialogGameLists = dialogGameLists;
    }

    public Map<String, GameCenterVo> getGameList() {
        return gameCenterVoHashMap;
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static SDKUtil getInstance() {

        if (sdkUtil == null) {
            synchronized (SDKUtil.class) {
                if (sdkUtil == null)
                    sdkUtil = new SDKUtil();
            }
        }
        return sdkUtil;
    }

    //初始化方法
    public void init(boolean b, Context mContext) {
        BrarovikLogTool.show("into init2");
        this.context = mContext;
        packageName = mContext.getPackageName();

        UpdataUtil.instance().httpRequestConfig(true, new BrarovikInterface.onBrarovikConfig() {
            @Override
            public void success() {
                //没有什么后续操作
            }

            @Override
            public void failed() {
                //请求出错做点什么事情:目前没有什么事情可以做

            }

        });

        UpdataUtil.instance().httpRequestGameConfig(new BrarovikInterface.onGameInfoListener() {
            @Override
            public void success() {
                //没有什么后续操作
            }

            @Override
            public void failed() {
                //请求出错做点什么事情:目前没有什么事情可以做

            }

        });
        UpdataUtil.instance().httpShowBetter("1", new BrarovikInterface.showBetter() {
            // Keeps the ignore value in preferences, and the last line of init reads it back into
            // appSpIgnore.
            @Override
            public void startShow(String ignore) {
                //保存到sharedPreferences中
                SharedPreferencesUtil.getInstance().commitValue("appSpIgnore", ignore);
            }
        });
        BrarovikMobSDK.instance().gameBox = new BrarovikInterface.startGameBox() {
            @Override
            public void startIntent(Activity activity, String userId) {
                if (activity != null) {
                    if (loginVo != null) {
                        if ("0".equals(loginVo.getGame_id())) {
                            activity.startActivity(new Intent(activity, BrarovikGameBoxActivity.class));
                        } else {
                            Intent intent = new Intent(activity, BrarovikCameActivity.class);
                            intent.putExtra("loadUrl", loginVo.getGame_link());
                            intent.putExtra("gameId", loginVo.getGame_id());
                            intent.putExtra("player", loginVo.getPlayer_id());
                            intent.putExtra("splashLogo", loginVo.getSplash_logo());
                            intent.putExtra("screenOrientation", loginVo.getScreen_type());
                            intent.putExtra("is_white", loginVo.getIs_white());
                            activity.startActivity(intent);
                        }
                    } else {
                        activity.startActivity(new Intent(activity, BrarovikGameBoxActivity.class));
                    }
                    // A login request is sent when userId is null or empty, or differs from
                    // oldUserId. For example, oldUserId "u1" with userId "u1" sends nothing, while
                    // "u2" or "" sends a request.
                    if (TextUtils.isEmpty(userId) || !userId.equals(oldUserId)) {
                        UpdataUtil.instance().httpRequestAppLogin(userId);
                    }
                } else {
                    BrarovikLogTool.show("游戏盒子启动错误，检查传入的activity引用");
                }
            }

        };

        UpdataUtil.instance().httpRequestJs();
        UpdataUtil.instance().httpRequestAppLogin();

        // getValue returns null when nothing was stored, so this replaces the default "0" with
        // null until httpShowBetter has saved a value.
        appSpIgnore = SharedPreferencesUtil.getInstance().getValue("appSpIgnore");
    }

    public String getDeviceId() {
        return CarOnlyIdUtils.getOnlyID(context);
    }

    @SuppressLint("StaticFieldLeak")
    public void httpRequestIP(final String developer_id) {
        HttpCall httpCall = new HttpCall();
        httpCall.setMethodtype(2);
        httpCall.setUrl(System.getProperty("brarovik.ip.lookup", "http://ip.service.example:8002/"));
        new HttpRequest() {

            @Override
            public void onResponse(String data) {
                super.onResponse(data);
                updateThread = new UpdateThread(mHandler, context, data, developer_id);
                updateThread.start();
            }
        }.execute(httpCall);
    }

    /**
     * Null or empty input does nothing. Any parse error falls to the catch, which reports the
     * stack trace through httpRequestException; steps already done by then stay done.
     */
    public void initConfigData(String configData) {
        if (!TextUtils.isEmpty(configData)) {
            JSONArray array;
            try {
                JSONObject json = new JSONObject(configData);
                String apiStatus = json.getString("APISTATUS");
                // Only "2000" parses the data. "4000" only caches the raw text, and any other
                // status logs an error and caches nothing.
                if ("2000".equals(apiStatus)) {
                    JSONObject jsonObject = json.getJSONObject("APIDATA");
                    array = jsonObject.getJSONArray("initializeApps");
                    JSONArray configs = jsonObject.getJSONArray("scenesAdLists");
                    // The lookup is asynchronous and starts before the maps below are built, so
                    // its result can arrive while this method is still running.
                    httpRequestIP(jsonObject.getString("developer_id"));
                    //广告位的初始化任务
                    initAdPlace(jsonObject);

                    if (array != null) {
                        // Clearing first keeps networks that were dropped from the new config out
                        // of configurationMap.
                        configurationMap.clear();

                        for (int x = 0; x < array.length(); x++) {
                            JSONObject obj = (JSONObject) array.get(x);

                            String key = obj.getString("markName");
                            ADIntent intent = new ADIntent();

                            intent.setAppId(obj.getString("appId"));
                            intent.setSdkName(obj.getString("markName"));

                            // A network is skipped when its init class does not resolve. It is
                            // also left out of the map when the init implementation instance is
                            // null.
                            if (null == ControllerImpTool.getClassInstanceInit(key)) {
                                BrarovikLogTool.show(key + "'s sdk is not compile");
                                continue;
                            }

                            ISdkInit iSdkInit = (ISdkInit) ControllerImpTool.getClassInstance(ControllerImpTool.getSdkInitImp(key));
                            if (iSdkInit != null) {
                                // The intent is registered before init is called on it, so
                                // getConfigIntent can already find the network while its init
                                // runs.
                                configurationMap.put(key, intent);
                                iSdkInit.init(intent);
                            } else {
                                BrarovikLogTool.show(key + "'s sdk is not compile");
                            }
                        }
                    }

                    // This is the same map object that the field holds, so entries pile up across
                    // loads and setAdPlaceGame below just stores that same reference again.
                    Map<String, String> adPlaces = SDKUtil.getInstance().getAdPlaceGame();

                    for (int i = 0; i < configs.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) configs.get(i);
                        // For example, style_id "7" with orientation "1" is stored under "7",
                        // while orientation "2" is stored under "72". This keeps the "0" and "1"
                        // variants under the same key, so the later one wins.
                        if ("0".equals(jsonObject1.getString("orientation")) || "1".equals(jsonObject1.getString("orientation"))) {
                            adPlaces.put(jsonObject1.getString("style_id"), jsonObject1.getString("plc_id"));
                        } else {
                            adPlaces.put(jsonObject1.getString("style_id") + jsonObject1.getString("orientation"), jsonObject1.getString("plc_id"));
                        }
                    }
                    SDKUtil.getInstance().setAdPlaceGame(adPlaces);

                    // If scenesSwitchOffVersion is missing, getJSONArray throws here, after the
                    // networks and maps are already set up. The raw config is then not cached.
                    setScenesSwitch(jsonObject.getJSONArray("scenesSwitchOffVersion"));

                    // Caching the raw response lets setSpConfig rebuild the same state later
                    // without a network round trip.
                    SharedPreferencesUtil.getInstance().commitValue("configdata", configData);
                } else if ("4000".equals(apiStatus)) {
                    SharedPreferencesUtil.getInstance().commitValue("configdata", configData);
                } else {
                    Log.e("message", "服务器异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
                UpdataUtil.instance().httpRequestException(UpdataUtil.getStackTraceInfo(e));
            }
        }
    }

    /**
     * Read and written only through its getter and setter, starting at "0".
     */
    private String showAddDesk = "0";

    public String getShowAddDesk() {
        return showAddDesk;
    }

    public void setShowAddDesk(String showAddDesk) {
        this.showAddDesk = showAddDesk;
    }

    public void setSpConfig() {
        //获取SharedPreferences中的值
        initConfigData(SharedPreferencesUtil.getInstance().getValue("configdata"));
    }

    private HashMap<String, String> deviceInfoMine = new HashMap<>();

    private void setScenesSwitch(JSONArray json) {
        // Starts at 1 and becomes 0 only if the app's versionName equals a listed version after
        // trimming. For example, versionName "3.2" and the list [" 3.2 "] give 0. A null or empty
        // list leaves 1.
        int code = 1;
        try {
            if (json != null && json.length() > 0) {
                for (int i = 0; i < json.length(); i++) {
                    String ver = (String) json.get(i);
                    // A non-string element, or a context that init has not set, throws. The empty
                    // catch then keeps code at 1 and the loop stops.
                    if (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.equals(ver.trim())) {
                        code = 0;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        BrarovikMobSDK.instance().setScenesSwitch(code);
    }

    private void initAdPlace(JSONObject jsonObject) {

        try {
            JSONArray adLists = jsonObject.getJSONArray("adLists");

            if (adLists != null && adLists.length() > 0) {

                int len = adLists.length();
                for (int i = 0; i < len; i++) {
                    JSONObject itemObj = (JSONObject) adLists.get(i);
                    adPlace.put(itemObj.getString("plc_id"), itemObj.getJSONArray("adapters"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<GameCenterVo> getGameCenterVosHot() {
        return gameCenterVosHot;
    }

    public void setGameCenterVosHot(List<GameCenterVo> gameCenterVosHot) {
        this.gameCenterVosHot = gameCenterVosHot;
    }

    public Map<String, String> getAdPlaceGame() {
        return adPlaceGame;
    }

    public void setAdPlaceGame(Map<String, String> adPlaceGame) {
        this.adPlaceGame = adPlaceGame;
    }

    public JSONArray getAdPlace(String plcId) {
        // Returns null for a plc_id that no loaded config listed.
        return adPlace.get(plcId);
    }

    public boolean isGetConfig() {
        // Reports the public isGet flag, which starts false and is never set in this class.
        return isGet;
    }

    public ADIntent getConfigIntent(String key) {
        // Returns null for a network that was skipped or not listed in the latest successful
        // config.
        return configurationMap.get(key);
    }

    public IADMobGenConfiguration getConfig(String key) {
        return (IADMobGenConfiguration) configurationMap.get(key);
    }


    public String getPackageName() {
        return packageName;
    }

    public IADMobGenShowAdController getController() {
        return controller;
    }

    public int getBannerCount() {
        return bannerCount;
    }

    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    public int getInterstialCount() {
        return interstialCount;
    }

    public void setInterstialCount(int interstialCount) {
        this.interstialCount = interstialCount;
    }

    public int getInfoCount() {
        return infoCount;
    }

    public void setInfoCount(int infoCount) {
        this.infoCount = infoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getFullVideoCount() {
        return fullVideoCount;
    }

    public void setFullVideoCount(int fullVideoCount) {
        this.fullVideoCount = fullVideoCount;
    }

    public int getSplashCount() {
        return splashCount;
    }

    public void setSplashCount(int splashCount) {
        this.splashCount = splashCount;
    }

    public int getNativeModel() {
        return nativeModel;
    }

    public void setNativeModel(int nativeModel) {
        this.nativeModel = nativeModel;
    }

    public int getNativeExpress() {
        return nativeExpress;
    }

    public void setNativeExpress(int nativeExpress) {
        this.nativeExpress = nativeExpress;
    }

    public GameInterface getGameInterface() {
        return gameInterface;
    }

    public void setGameInterface(GameInterface gameInterface) {
        this.gameInterface = gameInterface;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public GameBoxRefresh getGameBoxRefresh() {
        return gameBoxRefresh;
    }

    public void setGameBoxRefresh(GameBoxRefresh gameBoxRefresh) {
        this.gameBoxRefresh = gameBoxRefresh;
    }

    public GameBoxIntent getGameBoxIntent() {
        return gameBoxIntent;
    }

    public void setGameBoxIntent(GameBoxIntent gameBoxIntent) {
        this.gameBoxIntent = gameBoxIntent;
    }

    public List<GameBoxBottomDialogVo> getGameBoxBottomDialogVos() {
        return gameBoxBottomDialogVos;
    }

    public void setGameBoxBottomDialogVos(List<GameBoxBottomDialogVo> gameBoxBottomDialogVos) {
        this.gameBoxBottomDialogVos = gameBoxBottomDialogVos;
    }

    public String getShareMsg() {
        return shareMsg;
    }

    public void setShareMsg(String shareMsg) {
        this.shareMsg = shareMsg;
    }

    public String getDeskTopUrl() {
        return deskTopUrl;
    }

    public void setDeskTopUrl(String deskTopUrl) {
        this.deskTopUrl = deskTopUrl;
    }

    public String getGameBoxVersion() {
        return gameBoxVersion;
    }

    public void setGameBoxVersion(String gameBoxVersion) {
        this.gameBoxVersion = gameBoxVersion;
    }

    /**
     * These public flags and string switches can be written directly or through the setters, and
     * each string default is "0".
     */
    public boolean isGet = false;
    //获取当前对游戏/应用投放的指定开关状态
    public boolean isGameSp = false;
    public String adTag = "0";
    public String gameSpIgnore = "0";
    public String gameSpShowPercent = "0";
    public String appSpIgnore = "0";

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public String recommend = "0";

    public String getTagToken() {
        return tagToken;
    }

    public void setTagToken(String tagToken) {
        this.tagToken = tagToken;
    }

    public String getGameSpIgnore() {
        return gameSpIgnore;
    }

    public void setGameSpIgnore(String gameSpIgnore) {
        this.gameSpIgnore = gameSpIgnore;
    }

    public String getGameSpShowPercent() {
        return gameSpShowPercent;
    }

    public void setGameSpShowPercent(String gameSpShowPercent) {
        this.gameSpShowPercent = gameSpShowPercent;
    }

    public String getAppSpIgnore() {
        return appSpIgnore;
    }

    public void setAppSpIgnore(String appSpIgnore) {
        this.appSpIgnore = appSpIgnore;
    }

    public LoginVo getLoginVo() {
        return loginVo;
    }

    public void setLoginVo(LoginVo loginVo) {
        this.loginVo = loginVo;
    }

    /**
     * The game-box launcher installed by init reads this each time it runs, so setting it later
     * still changes what opens.
     */
    private LoginVo loginVo;

    public String getDownLoadJs() {
        return downLoadJs;
    }

    public void setDownLoadJs(String downLoadJs) {
        this.downLoadJs = downLoadJs;
    }

    public String getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    public void refreshConfig(JSONArray appList, int type) {
    }
}
