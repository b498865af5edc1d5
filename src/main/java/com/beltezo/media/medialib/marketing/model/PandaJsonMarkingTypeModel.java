package com.beltezo.media.medialib.marketing.model;

/**
 * The answer of the pop-up request.
 */
public class PandaJsonMarkingTypeModel extends PandaJsonBaseModel {
    public PandaJsonMarkingTypeResult results;
}
