/*
 * A thread that builds a flat map of texts about the device and app, then sends it to a Handler,
 * so the map is consumed on that handler's thread. The IP fields go in first. The fixed keys put
 * afterwards overwrite any IP field with the same name.
 */
package com.brarovik.adsdk.configsdk.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.brarovik.adsdk.configsdk.change.PackInfoTool;
import com.brarovik.adsdk.mine.utils.CarOnlyIdUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Gathers the device's information, with what the IP lookup answered (its JSON fields, or its
 * text as "ip"), and hands it to the handler as message 1 (a HashMap of texts).
 */
public class UpdateThread extends Thread {
    private final Handler handler;
    private final Context context;
    private final String ipResponse;
    private final String developerId;

    public UpdateThread(Handler handler, Context context, String ipResponse, String developerId) {
        this.handler = handler;
        this.context = context;
        this.ipResponse = ipResponse;
        this.developerId = developerId;
    }

    @Override
    public void run() {
        HashMap<String, String> info = new HashMap<>();
        try {
            // Each top-level field becomes a text. A nested object is stored as its JSON text
            // through optString.
            JSONObject ip = new JSONObject(ipResponse);
            for (Iterator<String> keys = ip.keys(); keys.hasNext(); ) {
                String key = keys.next();
                info.put(key, ip.optString(key));
            }
        } catch (Exception e) {
            // Text that is not JSON, such as a plain address, goes in whole and trimmed as ip, and
            // null becomes "". A JSON array also lands here.
            info.put("ip", ipResponse == null ? "" : ipResponse.trim());
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("developer_id", developerId);
        info.put("device_id", CarOnlyIdUtils.getOnlyID(context));
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        // The screen size is given as width by height in the current orientation, for example
        // 1080x2340.
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        info.put("package_name", PackInfoTool.getPackName(context));
        info.put("app_version", PackInfoTool.getVersionName(context));
        // The what value 1 lets the handler tell this message apart from others, and obj carries
        // the map.
        handler.sendMessage(handler.obtainMessage(1, info));
    }
}
