package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

import java.util.Map;

/**
 * Follows the same flow as c$1 but carries a parameter map. The constructor always fixes
 * shouldPingInWebView to true.
 */
final class c$2 extends Thread {
    final c this$0;
    final String val$landingUrl;
    final Map val$parameters;
    final boolean val$shouldPingInWebView;

    c$2(c outer, String landingUrl, Map parameters) {
        this.this$0 = outer;
        this.val$landingUrl = landingUrl;
        this.val$parameters = parameters;
        this.val$shouldPingInWebView = true;
    }

    @Override
    public final void run() {
        try {
            h config = new h();
            com.inmobi.commons.core.configs.b.a().a(config, null);
            // Skipped entirely when config.f is true.
            if (!config.f) {
                a click = new a(this.val$landingUrl, this.val$parameters, this.val$shouldPingInWebView, c.j.a + 1);
                c.access$5900(this.this$0, click);
            }
        } catch (Exception e) {
            // Unlike c$1 and c$3, the caught exception is also wrapped and handed on rather than
            // only dropped.
            com.inmobi.commons.core.a.a.a().a(new com.inmobi.commons.core.e.a(e));
        }
    }
}
