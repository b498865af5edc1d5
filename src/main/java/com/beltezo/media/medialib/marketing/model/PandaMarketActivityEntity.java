package com.beltezo.media.medialib.marketing.model;

/**
 * An activity whose pop-up the user turned off for today.
 */
public class PandaMarketActivityEntity {
    public String activityId;
}
