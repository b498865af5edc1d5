package com.beltezo.media.medialib.marketing.model;

/**
 * The answer of the activity list request.
 */
public class PandaJsonMarketingListModel extends PandaJsonBaseModel {
    public PandaJsonMarketingListResult results;
}
