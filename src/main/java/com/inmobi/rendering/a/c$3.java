/*
 * Runs on its own thread. It builds an h, passes it to b.a().a with a null second argument, and,
 * when h.f is false, creates an a from the landing URL, linkCs, true and c.j.a + 1, then hands it
 * to c.access$5900. Any exception is dropped silently.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

public final class c$3 extends Thread {
    final c handler;
    final String landingUrl;
    final boolean linkCs;

    public c$3(c outer, String landingUrl, boolean linkCs) {
        this.handler = outer;
        this.landingUrl = landingUrl;
        this.linkCs = linkCs;
    }

    @Override
    public final void run() {
        try {
            h config = new h();
            com.inmobi.commons.core.configs.b.a().a(config, null);
            if (!config.f) {
                a click = new a(this.landingUrl, this.linkCs, true, c.j.a + 1);
                c.access$5900(this.handler, click);
            }
        } catch (Exception e) {
        }
    }
}
