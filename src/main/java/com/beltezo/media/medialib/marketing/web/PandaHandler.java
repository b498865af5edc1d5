/*
 * Passes each message on to a HandleMsgListener, on the looper of the thread that built the
 * handler. It holds its Context only weakly, and it drops messages once that Context is collected
 * or while no listener is set.
 */
package com.beltezo.media.medialib.marketing.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PandaHandler extends  Handler {

    protected WeakReference<Context> mOuter;

    public PandaHandler(Context outer){
        mOuter = new WeakReference<>(outer);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mOuter.get() == null || listener == null) return;
        listener.handleMsg(msg,msg.what);
    }

    public HandleMsgListener listener;

    public HandleMsgListener getListener() {
        return listener;
    }

    public void setListener(HandleMsgListener listener) {
        this.listener = listener;
    }

    public interface HandleMsgListener{
        void handleMsg(Message msg, int what);
    }

}
