/*
 * Holds the pop-up activities of the marketing pop-up reply, readable only through getters.
 */
package com.beltezo.media.medialib.marketing.model;

import java.util.List;

/**
 * The activities to pop up.
 */
public class PandaJsonMarkingTypeResult {
    /**
     * Nothing in this class assigns it, so it stays null unless filled by direct field access from
     * outside.
     */
    private List<ActivityListBean> activityList;

    public List<ActivityListBean> getActivityList() {
        return activityList;
    }

    /**
     * One pop-up activity: its id, name, page URL and pop-up image URL; every field is read-only
     * from outside.
     */
    public static class ActivityListBean {
        private String activityId;
        private String activityName;
        private String activityUrl;
        private String popImgUrl;

        public String getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public String getPopImgUrl() {
            return popImgUrl;
        }
    }
}
