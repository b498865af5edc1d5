/*
 * Stand-in for the FengFei ad SDK's feed item (the FengFei SDK is not served): its row type
 * ("titleimg", "slideimg", "bigimg", "ad", "singletitle"), title, source, thumbnail and images.
 */
package com.fengfei.ffadsdk.AdViews.informationflow;

import java.util.List;

public class InformationFlowData {
    public String view;
    public String title;
    public String source;
    public String thumbnail;
    public List iimage;
}
