/*
 * Runs on its own thread. It builds an h, passes it to b.a().a with a null second argument, and,
 * when that h's f field is false, creates an a from the landing URL, linkCs, false and c.j.a + 1,
 * then hands it to c.access$5900. Any exception is dropped without a trace.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

public final class c$1 extends Thread {
    final c handler;
    final String landingUrl;
    final boolean linkCs;

    public c$1(c outer, String landingUrl, boolean linkCs) {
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
                a click = new a(this.landingUrl, this.linkCs, false, c.j.a + 1);
                c.access$5900(this.handler, click);
            }
        } catch (Exception e) {
        }
    }
}
