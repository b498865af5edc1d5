/*
 * Stand-in for the ad SDK's click (not served; an ad SDK is not rebuilt): the URL to ping, in b,
 * with its parameters added as a query, whether it is pinged in a WebView and its attempt number.
 */
package com.inmobi.rendering.a;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class a {
    /** The URL that is pinged. */
    public final String b;
    public final boolean inWebView;
    public final int attempt;
    /** The HTTP status that the ping got. */
    public int status;

    public a(String url, boolean linkCs, boolean inWebView, int attempt) {
        this.b = url;
        this.inWebView = inWebView;
        this.attempt = attempt;
    }

    public a(String url, Map parameters, boolean inWebView, int attempt) {
        StringBuilder query = new StringBuilder(url);
        for (Object entry : parameters.entrySet()) {
            Map.Entry pair = (Map.Entry) entry;
            query.append(query.indexOf("?") < 0 ? '?' : '&')
                    .append(URLEncoder.encode(String.valueOf(pair.getKey()), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(pair.getValue()), StandardCharsets.UTF_8));
        }
        this.b = query.toString();
        this.inWebView = inWebView;
        this.attempt = attempt;
    }
}
