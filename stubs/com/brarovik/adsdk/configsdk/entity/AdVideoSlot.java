/*
 * Stand-in for the Brarovik ad SDK's video ad request (the ad network is not served; an ad service
 * is not rebuilt): the placement (code id) and the reward that a video ad is asked with.
 */
package com.brarovik.adsdk.configsdk.entity;

public class AdVideoSlot {
    private String codeId;
    private boolean supportDeepLink;
    private int imageWidth, imageHeight;
    private float expressWidth, expressHeight;
    private String rewardName, userID, mediaExtra;
    private int rewardAmount, orientation;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdVideoSlot slot = new AdVideoSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdVideoSlot build() {
            return slot;
        }
    }
}
