package com.brarovik.adsdk.configsdk.controller.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.brarovik.adsdk.admobhttp.HttpCall;
import com.brarovik.adsdk.admobhttp.HttpRequest;
import com.brarovik.adsdk.commonsdk.BrarovikInterface;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.brarovik.adsdk.configsdk.entity.LoginVo;
import com.brarovik.adsdk.mine.http.Constant;
import com.brarovik.adsdk.mine.utils.CarOnlyIdUtils;
import com.brarovik.adsdk.model.GameBoxBottomDialogVo;
import com.brarovik.adsdk.model.GameDialogVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's server client (Constant.HOST). Every request is a form POST that carries the app id,
 * the device id, the package and the game box's version; the server answers
 * {"APISTATUS": "2000" (done) | other, "APIDATA": {...}}. Callbacks run on the main thread.
 */
public class UpdataUtil {
    private static UpdataUtil updataUtil;

    private interface Answer {
        void ok(JSONObject data);
    }

    public static synchronized UpdataUtil instance() {
        if (updataUtil == null) {
            updataUtil = new UpdataUtil();
        }
        return updataUtil;
    }

    private HashMap<String, String> params() {
        Context context = BrarovikMobSDK.instance().getAdMobSdkContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", BrarovikMobSDK.instance().getAppId());
        params.put("device_id", CarOnlyIdUtils.getOnlyID(context));
        params.put("package_name", context.getPackageName());
        params.put("version", Constant.VersionCode);
        return params;
    }

    private void send(String path, HashMap<String, String> params, HttpRequest request) {
        HttpCall call = new HttpCall();
        call.setMethodtype(2);
        call.setUrl(Constant.HOST + path);
        call.setParams(params);
        request.execute(call);
    }

    /**
     * ok gets APIDATA of a "2000" answer; failed (when given) runs for any other answer or none.
     */
    @SuppressLint("StaticFieldLeak")
    private void request(String path, HashMap<String, String> params, Answer ok, Runnable failed) {
        send(path, params, new HttpRequest() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(response);
                    if ("2000".equals(json.getString("APISTATUS"))) {
                        data = json.optJSONObject("APIDATA");
                        data = data == null ? new JSONObject() : data;
                    }
                } catch (Exception ignored) {
                }
                if (data != null) {
                    ok.ok(data);
                } else if (failed != null) {
                    failed.run();
                }
            }
        });
    }

    /**
     * The ad configuration, applied by SDKUtil.initConfigData. When the request fails at the SDK's
     * start (init), the configuration cached by the last one is applied again.
     */
    @SuppressLint("StaticFieldLeak")
    public void httpRequestConfig(boolean init, BrarovikInterface.onBrarovikConfig callback) {
        send("/adsdk/config", params(), new HttpRequest() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                SDKUtil sdk = SDKUtil.getInstance();
                if (TextUtils.isEmpty(response)) {
                    if (init) {
                        sdk.setSpConfig();
                    }
                    callback.failed();
                    return;
                }
                sdk.initConfigData(response);
                try {
                    sdk.isGet = "2000".equals(new JSONObject(response).getString("APISTATUS"));
                } catch (Exception ignored) {
                }
                if (sdk.isGet) {
                    callback.success();
                } else {
                    callback.failed();
                }
            }
        });
    }

    /**
     * The game box's settings: its URL, share text, desktop page, the menu, the exit dialog's games.
     */
    public void httpRequestGameConfig(BrarovikInterface.onGameInfoListener listener) {
        request("/adsdk/gameConfig", params(), data -> {
            SDKUtil sdk = SDKUtil.getInstance();
            sdk.setGameBoxUrl(data.optString("gameBoxUrl"));
            sdk.setShareMsg(data.optString("shareMsg"));
            sdk.setDeskTopUrl(data.optString("deskTopUrl"));
            sdk.setShowAddDesk(data.optString("showAddDesk", "0"));
            sdk.recommend = data.optString("recommend", "0");
            sdk.boxImgUrl = data.optString("boxImgUrl");
            Gson gson = new Gson();
            sdk.setGameBoxBottomDialogVos(gson.fromJson(data.optString("menus", "[]"),
                    new TypeToken<List<GameBoxBottomDialogVo>>() {}.getType()));
            sdk.setDialogGameLists(gson.fromJson(data.optString("dialogGames", "[]"),
                    new TypeToken<List<GameDialogVo>>() {}.getType()));
            listener.success();
        }, listener::failed);
    }

    /**
     * Whether an ad of the type (style id) may show now in the current game; a yes brings the
     * reward's token.
     */
    public void httpRequestGameConfig(String type, BrarovikInterface.onBrarovikConfig callback) {
        HashMap<String, String> params = params();
        params.put("style_id", type);
        params.put("game_id", SDKUtil.getInstance().getGame_id());
        params.put("player_id", SDKUtil.getInstance().getPlayer_id());
        request("/adsdk/adSwitch", params, data -> {
            if ("1".equals(data.optString("show"))) {
                SDKUtil.getInstance().setTagToken(data.optString("tagToken", "0"));
                callback.success();
            } else {
                callback.failed();
            }
        }, callback::failed);
    }

    public void httpShowBetter(String type, BrarovikInterface.showBetter callback) {
        HashMap<String, String> params = params();
        params.put("type", type);
        request("/adsdk/showBetter", params, data -> callback.startShow(data.optString("ignore", "0")), null);
    }

    /**
     * Logs the device in, as the app's user when one is given: the answer is the player and the
     * game that the app opens for them.
     */
    public void httpRequestAppLogin(String userId) {
        HashMap<String, String> params = params();
        params.put("user_id", userId == null ? "" : userId);
        request("/adsdk/login", params, data -> {
            SDKUtil.getInstance().setLoginVo(new Gson().fromJson(data.toString(), LoginVo.class));
            SDKUtil.getInstance().oldUserId = userId;
        }, null);
    }

    public void httpRequestAppLogin() {
        httpRequestAppLogin("");
    }

    public void httpRequestJs() {
        request("/adsdk/js", params(), data -> {
            SDKUtil.getInstance().setJsVersion(data.optString("jsVersion"));
            SDKUtil.getInstance().setDownLoadJs(data.optString("downLoadJs"));
        }, null);
    }

    public void httpRequestAppInfoNew(HashMap<String, String> deviceInfo) {
        request("/adsdk/appInfo", deviceInfo, data -> {
        }, null);
    }

    public void httpRequestException(String exception) {
        HashMap<String, String> params = params();
        params.put("exception", exception);
        request("/adsdk/exception", params, data -> {
        }, null);
    }

    /**
     * Reports that the box was shown to a player: "1" their first entry, "0" the exit offer.
     */
    public void httpRequestShowTimes(String player, String flag) {
        HashMap<String, String> params = params();
        params.put("player_id", player);
        params.put("flag", flag);
        request("/adsdk/showTimes", params, data -> {
        }, null);
    }

    public static String getStackTraceInfo(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
