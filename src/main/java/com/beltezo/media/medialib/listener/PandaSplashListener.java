/*
 * Callbacks for a splash ad's display, click, failure and close.
 */
package com.beltezo.media.medialib.listener;

/**
 * 开屏广告回调接口
 */
public interface PandaSplashListener {
    void onSplashDisplay();

    void onSplashClick();

    void onSplashFailed(String error);

    void onSplashClose();
}
