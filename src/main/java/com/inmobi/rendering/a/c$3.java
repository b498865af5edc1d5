package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

/**
 * WebView variant of c$1. It is identical except that the click is built with true as its third
 * argument.
 */
public final class c$3 extends Thread {
    final c this$0;
    final String val$landingUrl;
    final boolean val$linkCs;

    public c$3(c outer, String landingUrl, boolean linkCs) {
        this.this$0 = outer;
        this.val$landingUrl = landingUrl;
        this.val$linkCs = linkCs;
    }

    @Override
    public final void run() {
        try {
            h config = new h();
            com.inmobi.commons.core.configs.b.a().a(config, null);
            // Nothing is sent when config.f is true.
            if (!config.f) {
                a click = new a(this.val$landingUrl, this.val$linkCs, true, c.j.a + 1);
                c.access$5900(this.this$0, click);
            }
        } catch (Exception e) {
            // Exceptions are caught and not rethrown, so a failed ping ends this thread quietly.
        }
    }
}
