package com.brarovik.adsdk.admobhttp;

import java.util.HashMap;

/**
 * One request of the SDK: its method (1 GET, 2 POST), its URL and its form parameters.
 */
public class HttpCall {
    private int methodtype = 1;
    private String url;
    private HashMap<String, String> params = new HashMap<>();

    public int getMethodtype() {
        return methodtype;
    }

    public void setMethodtype(int methodtype) {
        this.methodtype = methodtype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
