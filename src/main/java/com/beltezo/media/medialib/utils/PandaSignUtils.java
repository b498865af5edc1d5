package com.beltezo.media.medialib.utils;

import com.beltezo.media.medialib.data.PandaPostAnalysisModel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The signature of a report: the MD5 (32 hex digits) of its fields, joined by "|" in this order:
 * reqType, deviceId, appVersion, timestamp, cityCode, from, and of datas adModel, adFrom,
 * adVersion, type, versionName.
 */
public class PandaSignUtils {

    public static String getSign(PandaPostAnalysisModel model) {
        PandaPostAnalysisModel.DataBean d = model.datas;
        String text = model.reqType + "|" + model.deviceId + "|" + model.appVersion + "|" + model.timestamp + "|"
                + model.cityCode + "|" + model.from + "|" + d.adModel + "|" + d.adFrom + "|" + d.adVersion + "|"
                + d.type + "|" + d.versionName;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
