/*
 * Runs on its own thread. It builds an h, passes it to b.a().a with a null second argument, and,
 * when h.f is false, creates an a from the landing URL, the parameter map, shouldPingInWebView and
 * c.j.a + 1, then hands it to c.access$5900.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

import java.util.Map;

final class c$2 extends Thread {
    final c handler;
    final String landingUrl;
    final Map parameters;
    final boolean shouldPingInWebView;

    c$2(c outer, String landingUrl, Map parameters) {
        this.handler = outer;
        this.landingUrl = landingUrl;
        this.parameters = parameters;
        // Always true for threads built through this constructor.
        this.shouldPingInWebView = true;
    }

    @Override
    public final void run() {
        try {
            h config = new h();
            com.inmobi.commons.core.configs.b.a().a(config, null);
            if (!config.f) {
                a click = new a(this.landingUrl, this.parameters, this.shouldPingInWebView, c.j.a + 1);
                c.access$5900(this.handler, click);
            }
        } catch (Exception e) {
            // The exception is wrapped in a new e.a and passed to a.a().a rather than dropped.
            com.inmobi.commons.core.a.a.a().a(new com.inmobi.commons.core.e.a(e));
        }
    }
}
