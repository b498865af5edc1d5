/*
 * Shape of the server's config response as Gson parses it: a code and message plus per-platform
 * app credentials, each with typed position ids. ConvertUtil.response2Data turns it into
 * PandaAdMessageDataPanda.
 */
package com.beltezo.media.medialib.data;

import java.io.Serializable;
import java.util.List;

public class PandaAdResponseData implements Serializable {

    public int code;
    public String msg;
    public List<PlatformData> data;

    public static class PlatformData implements Serializable {
        public String appId;
        public String appKey;
        public String provider;
        public String os;
        public List<RespPositionData> position;
    }

    public static class RespPositionData implements Serializable {
        public String type;
        public String positionId;
    }
}
