/*
 * Stand-in for the ad SDK's click handler (not served; an ad SDK is not rebuilt), the owner of the
 * click-ping threads c$1, c$2 and c$3. access$5900 pings a built click with a GET of its URL and
 * keeps what it pinged; j.a counts the pings made so far.
 */
package com.inmobi.rendering.a;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class c {
    /** The clicks pinged by this handler, oldest first. */
    public final List<a> pinged = new ArrayList<a>();

    /** The ping attempts: a counts those made so far. */
    public static final class j {
        public static int a;
    }

    /** Pings the click: a GET of its URL, the same request for a click marked for a WebView. */
    static void access$5900(c handler, a click) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(click.b).openConnection();
        try {
            click.status = connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
        synchronized (c.class) {
            j.a++;
            handler.pinged.add(click);
        }
    }
}
