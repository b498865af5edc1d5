package com.beltezo.media.medialib.marketing.model;

/**
 * The media server's answer: code 0 when it did what was asked, else the reason in msg.
 */
public class PandaJsonBaseModel {
    public int code = -1;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
