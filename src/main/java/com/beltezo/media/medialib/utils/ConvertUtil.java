package com.beltezo.media.medialib.utils;

import android.text.TextUtils;

import com.beltezo.media.medialib.PandaMediaManager;
import com.beltezo.media.medialib.data.PandaAdMessageDataPanda;
import com.beltezo.media.medialib.data.PandaAdResponseData;
import com.beltezo.media.medialib.data.PandaPositionData;

/**
 * Turns the server's ad config (per network its app id and the position id of each placement)
 * into the library's form: the FengFei ("FF") and Brarovik ("CDN") app ids, and per placement its
 * position id on each network. A missing or empty reply gives no app ids and no placements.
 */
public class ConvertUtil {

    public static PandaAdMessageDataPanda response2Data(PandaAdResponseData response) {
        PandaAdMessageDataPanda result = new PandaAdMessageDataPanda();
        result.adAppData.ffAppId = "";
        result.adAppData.cdnAppId = "";
        if (!TextUtils.isEmpty(PandaMediaManager.CityCode)) {
            result.cityCode = PandaMediaManager.CityCode;
        }
        if (response == null || response.data == null) {
            return result;
        }
        for (PandaAdResponseData.PlatformData platform : response.data) {
            boolean ff = "FF".equals(platform.provider);
            if (!ff && !"CDN".equals(platform.provider)) {
                continue;
            }
            if (ff) {
                result.adAppData.ffAppId = platform.appId;
            } else {
                result.adAppData.cdnAppId = platform.appId;
            }
            if (platform.position == null) {
                continue;
            }
            for (PandaAdResponseData.RespPositionData position : platform.position) {
                PandaPositionData data = find(result, position.type);
                if (ff) {
                    data.FFPositionId = position.positionId;
                } else {
                    data.CDNPositionId = position.positionId;
                }
            }
        }
        return result;
    }

    /** The placement with this id, added when it is new. */
    private static PandaPositionData find(PandaAdMessageDataPanda result, String id) {
        for (PandaPositionData data : result.pandaPositionDataList) {
            if (TextUtils.equals(data.id, id)) {
                return data;
            }
        }
        PandaPositionData data = new PandaPositionData();
        data.id = id;
        data.name = id;
        data.status = 1;
        result.pandaPositionDataList.add(data);
        return data;
    }
}
