/*
 * Config that PandaFlowManager shares statically: app ids plus the positions it scans to map a
 * placement id to network position ids. The position list starts empty rather than null.
 */
package com.beltezo.media.medialib.data;

import com.beltezo.media.medialib.base.PandaBaseData;

import java.util.ArrayList;
import java.util.List;

public class PandaAdMessageDataPanda extends PandaBaseData {
    public String cityCode;
    public PandaAdApplicationDataPanda adAppData;
    public List<PandaPositionData> pandaPositionDataList;

    public PandaAdMessageDataPanda() {
        this.cityCode = "ceshixiangmu";
        this.adAppData = new PandaAdApplicationDataPanda();
        this.pandaPositionDataList = new ArrayList<>();
    }
}
