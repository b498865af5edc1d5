/*
 * Part of the stand-in for the Brarovik ad SDK (the ad network is not served; an ad service is not
 * rebuilt): what every stand-in ad shows, a plain placeholder with the word 广告, in a layout or,
 * for interstitials and videos, full screen in a dialog that the user closes with back.
 */
package com.brarovik.adsdk.configsdk.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdPlaceholder extends TextView {
    protected final Handler main = new Handler(Looper.getMainLooper());

    public AdPlaceholder(Context context) {
        super(context);
        setText("广告");
        setTextSize(18);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF7B1FA2);
        setGravity(Gravity.CENTER);
        setMinHeight(dp(50));
    }

    /** A size in dp as pixels; a ViewGroup.LayoutParams constant (below 0) stays as it is. */
    public int dp(int value) {
        return value < 0 ? value : Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Shows this placeholder full screen; onClose runs when the dialog is closed. */
    public Dialog showFullScreen(Activity activity, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(this);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
