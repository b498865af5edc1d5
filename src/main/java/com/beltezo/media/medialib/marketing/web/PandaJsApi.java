/*
 * Exposes backAction and watchAd to page JavaScript. Each ignores its argument, posts a message
 * carrying its code to the shared PandaHandler and returns an empty string at once.
 */
package com.beltezo.media.medialib.marketing.web;

import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;

import wendu.dsbridge.CompletionHandler;

public class PandaJsApi {
    /**
     * These codes are the what values matched in the activity's handleMsg.
     */
    public static final int BACKACTION = 1001;
    public static final int ADDAD = 1002;
    private PandaHandler mHandler;

    public PandaJsApi(PandaHandler mHandler) {
        this.mHandler = mHandler;
    }

    @JavascriptInterface
    public String backAction(Object args) {
        sendMsg(null, null, BACKACTION);
        return "";
    }

    @JavascriptInterface
    public String watchAd(Object args) {
        sendMsg(null, null, ADDAD);

        return "";
    }


    /**
     * @param what    自定义
     */
    private void sendMsg(Object args, CompletionHandler handler, int what) {
        Bundle bundle = new Bundle();
        // The key is always present, holding an empty string when no args are given, so a reader
        // never finds it missing.
        if (args != null) {
            bundle.putString("reqParamsStr", args.toString());
        } else {
            bundle.putString("reqParamsStr", "");
        }
        Message msg = new Message();
        if (handler != null) {
            msg.obj = handler;
        }
        msg.what = what;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
}
