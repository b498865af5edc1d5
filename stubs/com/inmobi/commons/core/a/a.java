/*
 * Stand-in for the ad SDK's error reporter (not served; an ad SDK is not rebuilt): it keeps the
 * error events it is given instead of sending them.
 */
package com.inmobi.commons.core.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a {
    private static final a instance = new a();

    public final List<com.inmobi.commons.core.e.a> events = new CopyOnWriteArrayList<com.inmobi.commons.core.e.a>();

    public static a a() {
        return instance;
    }

    public void a(com.inmobi.commons.core.e.a event) {
        events.add(event);
    }
}
