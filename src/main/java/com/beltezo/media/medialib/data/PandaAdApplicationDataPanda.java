/*
 * App-level ids for the two ad networks; PandaFlowManager initializes each SDK with its id when
 * that id is non-empty.
 */
package com.beltezo.media.medialib.data;

import com.beltezo.media.medialib.base.PandaBaseData;

public class PandaAdApplicationDataPanda extends PandaBaseData {
    public String ffAppId;
    public String cdnAppId;

    public PandaAdApplicationDataPanda() {
        ffAppId = "YOUR_FF_APP_ID";
        cdnAppId = "YOUR_CDN_APP_ID";
    }
}
