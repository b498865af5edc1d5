/*
 * String constants used as names and storage keys; AD_MESSAGE_DATA keys the config JSON that
 * PandaFlowManager caches in and reads from PandaSharedPreference.
 */
package com.beltezo.media.medialib.common;

public class PandaDictionarys {
    public static final String MARK_NAME = "MARKINGMEIDA";
    public static final String SP_NAME = "PANDA_MEDIA_CACHE";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String AD_MESSAGE_DATA = "AD_MESSAGE_DATA";
    public static final String NEED_GET_MESSAGE = "NEED_GET_MESSAGE";
    public static final String SAVE_CURRENTTIMEMILLIS = "SAVE_CURRENTTIMEMILLIS";
}
