/*
 * Holds the activity list of the marketing list reply as public fields, each value kept as the
 * text the server sent.
 */
package com.beltezo.media.medialib.marketing.model;

import java.util.List;

/**
 * The activities of the list page.
 */
public class PandaJsonMarketingListResult {
    /**
     * Null when the reply has no activityList.
     */
    public List<MarketingListResp> activityList;

    /**
     * One activity: its id, name, description, page URL, banner image URL, and start and end
     * dates.
     */
    public static class MarketingListResp {
        public String activityId;
        public String activityName;
        public String activityDescribe;
        public String activityUrl;
        public String bannerImgUrl;
        public String startDate;
        public String endDate;
    }
}
