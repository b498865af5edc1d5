package com.beltezo.media.medialib.utils;

import android.net.Uri;

import com.beltezo.media.medialib.PandaMediaManager;
import com.beltezo.media.medialib.data.PandaPostAnalysisModel;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The media server's requests. Each answers the reply's text, or "Error " and the reason when the
 * server cannot be reached or refuses; none throws. The server's address is the setting
 * media.server.
 */
public class PandaServerUtil {

    private static String base() {
        return System.getProperty("media.server", "http://media.example");
    }

    /** The app's ad config: its networks with their app ids and placements. */
    public static String getAppInfo(String appAdId) {
        return request("/media/app/info?adId=" + Uri.encode(appAdId), null);
    }

    /** Reports an ad request (a launch) on the network "from" (FF or CDN) with that SDK version. */
    public static void uploadLaunch(String channel, String versionName, String from, String sdkVersion) {
        PandaPostAnalysisModel model = new PandaPostAnalysisModel();
        model.cityCode = channel;
        model.datas.versionName = versionName;
        model.datas.adFrom = from;
        model.datas.adVersion = sdkVersion;
        model.sign();
        request("/media/count", new Gson().toJson(model));
    }

    /** Reports a shown splash ad, on a thread of its own. */
    public static void showSplash(String cityCode, String versionName, int type) {
        final PandaPostAnalysisModel model = new PandaPostAnalysisModel();
        model.cityCode = cityCode;
        model.datas.versionName = versionName;
        model.datas.type = type;
        model.sign();
        new Thread(new Runnable() {
            @Override
            public void run() {
                request("/media/count", new Gson().toJson(model));
            }
        }).start();
    }

    /** The marketing activities to pop up for this place (showCode) and user. */
    public static String getMarkingAct(String showCode, String userId) {
        return request("/media/marketing/pop?showCode=" + Uri.encode(showCode) + "&userId=" + Uri.encode(userId)
                + "&deviceId=" + Uri.encode(PandaMediaManager.DeviceId), null);
    }

    /** The list of marketing activities. */
    public static String getMarketList(String userId) {
        return request("/media/marketing/list?userId=" + Uri.encode(userId)
                + "&deviceId=" + Uri.encode(PandaMediaManager.DeviceId), null);
    }

    /** Asks for one more try of the activity for the user, after a watched ad. */
    public static String addTime(String activityId, String userId) {
        return request("/media/marketing/addTime?activityId=" + Uri.encode(activityId) + "&userId=" + Uri.encode(userId)
                + "&deviceId=" + Uri.encode(PandaMediaManager.DeviceId), "");
    }

    /** GET, or POST of a JSON body when there is one. */
    private static String request(String path, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base() + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Error " + connection.getResponseCode();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            return "Error " + e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
