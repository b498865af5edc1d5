/*
 * Stand-in for the ad SDK's config component (not served; an ad SDK is not rebuilt). It fills a
 * config from the SDK's settings: the system property inmobi.clicks.off (false by default) for f.
 */
package com.inmobi.commons.core.configs;

public class b {
    private static final b instance = new b();

    public static b a() {
        return instance;
    }

    /** Fills the given config; the listener (null from the click threads) is not called. */
    public void a(h config, Object listener) {
        config.f = Boolean.getBoolean("inmobi.clicks.off");
    }
}
