/*
 * Stand-in for the Brarovik ad SDK's native express ads (the ad network is not served; an ad
 * service is not rebuilt): loadAd() hands the listener, on the main thread, the asked number of
 * ads, each a placeholder with the word 广告 of the asked size (an error for an empty placement).
 */
package com.brarovik.adsdk.configsdk.ad.nativemodel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.brarovik.adsdk.configsdk.ad.AdPlaceholder;
import com.brarovik.adsdk.configsdk.ad.listener.BrarovikNativeExpressAdListener;
import com.brarovik.adsdk.configsdk.entity.MyADSize;
import com.brarovik.adsdk.configsdk.entity.NativeExpressADDatas;

import java.util.ArrayList;
import java.util.List;

public class BrarovikNativeExpressView {
    private final Activity activity;
    private final String plcId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MyADSize size;
    private int count = 1;

    public BrarovikNativeExpressView(Activity activity, String plcId) {
        this.activity = activity;
        this.plcId = plcId;
    }

    public void setADSize(MyADSize size) {
        this.size = size;
    }

    public void setAdCount(int count) {
        this.count = count;
    }

    public void loadAd(BrarovikNativeExpressAdListener listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(plcId)) {
                listener.onADError("no placement");
                return;
            }
            List<NativeExpressADDatas> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                AdPlaceholder view = new AdPlaceholder(activity);
                if (size != null) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(view.dp(size.width), view.dp(size.height)));
                }
                ads.add(new NativeExpressADDatas(view, listener));
            }
            listener.onADLoaded(ads);
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
