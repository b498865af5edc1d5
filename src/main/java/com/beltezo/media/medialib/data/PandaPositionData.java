/*
 * One placement: requestSplashAd matches its id, then reads both position ids to pick the ad
 * network.
 */
package com.beltezo.media.medialib.data;

import java.io.Serializable;

public class PandaPositionData implements Serializable {
    public String id;
    public String pid;
    public String name;
    public String FFPositionId;
    public String CDNPositionId;
    public int status;
}
