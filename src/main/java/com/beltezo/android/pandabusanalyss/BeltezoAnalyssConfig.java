/*
 * Holds analytics settings in static fields and reports launch and splash events to a server
 * through HttpUtils. init must run first. It stores the context and channel, reads the app
 * version, and loads or creates a device id kept in the local database. Each splash method starts
 * a new thread that sends the stored channel and version, so it uses whatever init last wrote.
 * Before init runs, channel is still null and versionName is still empty.
 */
package com.beltezo.android.pandabusanalyss;

import android.content.Context;
import android.text.TextUtils;

import com.beltezo.android.pandabusanalyss.DB.DBManager;
import com.beltezo.android.pandabusanalyss.DB.DBOperate;
import com.beltezo.android.pandabusanalyss.Interface.ExceptionListener;
import com.beltezo.android.pandabusanalyss.exception.PandaAnalysisException;

import java.util.UUID;

public class BeltezoAnalyssConfig {
    private static BeltezoAnalyssConfig PAC;
    public static boolean isInit;
    private static String versionName = "";
    public static String DeviceId = "";
    private static boolean debug = true;
    public static Context mContext = null;
    private static String channel;
    private static int lastPid;
    public static String DevicePath;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    public static String getDeviceId() {
        return DeviceId;
    }

    /**
     * Creates the single instance on first use. The second null check inside the class lock stops
     * two threads that both saw null from each building an instance.
     */
    public static BeltezoAnalyssConfig getInstance() {
        if (PAC == null) {
            synchronized (BeltezoAnalyssConfig.class) {
                if (PAC == null) {
                    PAC = new BeltezoAnalyssConfig();
                }
            }
        }
        return PAC;
    }

    /**
     * Only the context, channel and device id are set here. The later splash methods read channel
     * and versionName from these statics rather than taking them as arguments.
     */
    public void init(Context context, String appchannel) {
        mContext = context;
        channel = appchannel;
        versionName = Utils.getAppVersion(mContext);
        try {
            // The database must be set up before DBOperate is queried. When no id is stored, a
            // random UUID is created and written back so later launches reuse it. An exception
            // anywhere in this block, including during that write, falls through to
            // Utils.getPhoneIMEI3 instead, and that value is not stored.
            DBManager.getInstance().init(mContext);
            DeviceId = DBOperate.getInstance().queryDevice();
            if (DeviceId == null || TextUtils.isEmpty(DeviceId)) {
                DeviceId = UUID.randomUUID().toString();
                DBOperate.getInstance().deviceAdd(DeviceId);
            }
        } catch (Exception e) {
            DeviceId = Utils.getPhoneIMEI3(context);
        }
    }

    /**
     * Runs the upload on a new thread so the caller is not held up by network work. On
     * PandaAnalysisException the listener gets the message on that background thread, not on the
     * caller's thread.
     */
    public static void splashLaunched(final ExceptionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtils.uploadLaunch(BeltezoAnalyssConfig.channel, BeltezoAnalyssConfig.versionName);
                } catch (PandaAnalysisException e) {
                    e.printStackTrace();
                    listener.catchException(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Same upload as the listener variant, but a PandaAnalysisException is only printed.
     */
    public static void splashLaunched() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtils.uploadLaunch(BeltezoAnalyssConfig.channel, BeltezoAnalyssConfig.versionName);
                } catch (PandaAnalysisException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the splash event with a fixed third argument of 1 on a new thread. A failure's message
     * reaches the listener on that thread.
     */
    public static void showSplash(final ExceptionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtils.showSplash(BeltezoAnalyssConfig.channel, BeltezoAnalyssConfig.versionName, 1);
                } catch (PandaAnalysisException e) {
                    e.printStackTrace();
                    listener.catchException(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Same request as the listener variant, with failures only printed.
     */
    public static void showSplash() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtils.showSplash(BeltezoAnalyssConfig.channel, BeltezoAnalyssConfig.versionName, 1);
                } catch (PandaAnalysisException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
