/*
 * Payload for a "CommonSdkCount" report, filled at construction with device id, brand, model, app
 * version and the current time, with DataBean carrying ad metadata. The timestamp is taken when
 * the object is built, not when it is signed. deviceId is copied from PandaMediaManager.DeviceId
 * at that moment, so a value set there later is not picked up. sign stays null until sign() passes
 * the whole object to PandaSignUtils.getSign and stores the result.
 */
package com.beltezo.media.medialib.data;

import com.beltezo.media.medialib.PandaMediaManager;

import java.io.Serializable;

public class PandaPostAnalysisModel implements Serializable {

    public final String reqType;
    public String sign;
    public final String deviceId;
    public final String appVersion;
    public final String deviceBrand;
    public final String deviceModel;
    public long timestamp;
    public String userId;
    public String cityCode;
    public double lat;
    public double lng;
    public int from;
    public DataBean datas;

    public PandaPostAnalysisModel() {
        reqType = "CommonSdkCount";
        deviceId = PandaMediaManager.DeviceId;
        appVersion = "1.0.8";
        deviceBrand = android.os.Build.BRAND;
        deviceModel = android.os.Build.MODEL;
        timestamp = System.currentTimeMillis();
        lat = 0;
        lng = 0;
        from = 1;
        datas = new DataBean();
    }

    public static class DataBean implements Serializable {
        public String adModel = "SDK";
        public String adFrom = "FengFei";
        public String adVersion = "3.1.5";
        public int type;
        public String versionName;
    }

    public void sign() {
        this.sign = com.beltezo.media.medialib.utils.PandaSignUtils.getSign(this);
    }
}
