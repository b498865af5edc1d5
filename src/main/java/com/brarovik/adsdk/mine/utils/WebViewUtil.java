package com.brarovik.adsdk.mine.utils;

import android.graphics.Bitmap;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;

public class WebViewUtil {

    /**
     * Reports an analytics event (埋点) to the page, whose mdEvent function sends it on.
     */
    public static void mdEvent(WebView webView, String eventCode) {
        if (webView != null) {
            webView.loadUrl("javascript:mdEvent(\"" + eventCode + "\")");
        }
    }

    /**
     * The image as PNG in Base64; null without an image.
     */
    public static String imageToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
