/*
 * Stand-in for the FengFei ad SDK's native express ad (the FengFei SDK is not served; an ad service
 * is not rebuilt): a placeholder with the word 广告 and, for a loaded express ad, a 关闭 button;
 * render() reports the render and the exposure on the main thread, a tap the click, 关闭 the close.
 */
package com.fengfei.ffadsdk.AdViews.Layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fengfei.ffadsdk.AdViews.NativeExpress.FFNativeExpressListener;

public class FFNativeExpress extends LinearLayout {
    private final FFNativeExpressListener listener;

    public FFNativeExpress(Context context, final FFNativeExpressListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(0xFF00796B);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(Math.round(60 * getResources().getDisplayMetrics().density));
        addView(text("广告", 18), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (listener != null) {
            TextView close = text("关闭", 14);
            addView(close);
            setOnClickListener(v -> listener.onADClicked(this));
            close.setOnClickListener(v -> {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                listener.onADClosed(this);
            });
        }
    }

    private TextView text(String word, int size) {
        TextView text = new TextView(getContext());
        text.setText(word);
        text.setTextSize(size);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 24, 24, 24);
        return text;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }
}
