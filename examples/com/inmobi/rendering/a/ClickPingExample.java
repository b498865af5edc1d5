package com.inmobi.rendering.a;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Collections;

/**
 * Example of the click-ping threads: the click handler starts each of them for a click URL of the
 * click server (the setting inmobi.click.server), as the SDK does when an ad is clicked, and the
 * screen shows what was pinged.
 */
public class ClickPingExample extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = new TextView(this);
        text.setText("Pinging clicks…");
        setContentView(text);

        final c handler = new c();
        String server = System.getProperty("inmobi.click.server", "http://127.0.0.1:8080");
        final Thread[] threads = {
                new c$1(handler, server + "/click/banner", false),
                new c$2(handler, server + "/click/native", Collections.singletonMap("slot", "feed")),
                new c$3(handler, server + "/click/interstitial", false) };
        for (Thread thread : threads) {
            thread.start();
        }
        new Thread(() -> {
            StringBuilder shown = new StringBuilder("Clicks pinged:\n");
            try {
                for (Thread thread : threads) {
                    thread.join();
                }
            } catch (InterruptedException e) {
                return;
            }
            for (a click : handler.pinged) {
                shown.append(click.b).append(click.inWebView ? " (in WebView)" : " (over HTTP)")
                        .append(": HTTP ").append(click.status).append(", attempt ").append(click.attempt).append('\n');
            }
            runOnUiThread(() -> text.setText(shown));
        }).start();
    }
}
