/*
 * Runs the threads c$1, c$2 and c$3, each built around one shared c, against the stub server, and
 * checks the request each sends and what it adds to the handler's pinged list. run starts and
 * joins them one at a time, so the assertions see every effect, and reset clears the static
 * counter, the off switch and the events list so no test leaks into the next.
 */
package com.inmobi.rendering.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ServerTestBase;

/**
 * The click-ping threads as the click handler starts them, against the stand-in server (in the
 * Robolectric sandbox that the other tests share, so that all use one server and one setting).
 */
public class ClickPingTest extends ServerTestBase {
	private final c handler = new c();
	private final List<Throwable> escaped = new ArrayList<Throwable>();

	@After
	public void reset() {
		c.j.a = 0;
		System.clearProperty("inmobi.clicks.off");
		com.inmobi.commons.core.a.a.a().events.clear();
	}

	/**
	 * Joins each thread before starting the next, so they run in the given order; exceptions they
	 * do not catch are collected in escaped instead of being lost with the thread.
	 */
	private void run(Thread... threads) throws InterruptedException {
		for (Thread thread : threads) {
			thread.setUncaughtExceptionHandler((t, e) -> escaped.add(e));
			thread.start();
			thread.join();
		}
	}

	@Test
	public void c1PingsTheClickOverHttpAsTheNextAttempt() throws Exception {
		// With this set to 2 the recorded attempt is 3; after reset it is 0, and c$2's attempt is
		// 1.
		c.j.a = 2;
		String url = server.url() + "/click/banner";
		run(new c$1(handler, url, true));
		assertEquals("GET", server.requests("/click/banner").get(0).method);
		a click = handler.pinged.get(0);
		assertEquals(url, click.b);
		assertFalse(click.inWebView);
		assertEquals(3, click.attempt);
		assertEquals(200, click.status);
	}

	@Test
	public void c2PingsTheClickWithItsParametersForAWebView() throws Exception {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("slot", "feed");
		// A space and an ampersand in the parameters must reach the server unchanged, as the same
		// ordered map.
		parameters.put("ad id", "7&8");
		run(new c$2(handler, server.url() + "/click/native", parameters));
		assertEquals(parameters, server.requests("/click/native").get(0).params);
		a click = handler.pinged.get(0);
		assertTrue(click.inWebView);
		assertEquals(1, click.attempt);
		assertEquals(200, click.status);
	}

	@Test
	public void c3PingsTheClickForAWebView() throws Exception {
		run(new c$3(handler, server.url() + "/click/interstitial", false));
		assertEquals(1, server.requests("/click/interstitial").size());
		assertTrue(handler.pinged.get(0).inWebView);
	}

	@Test
	public void withClicksOffNoThreadBuildsOrSendsAClick() throws Exception {
		// With this property set, none of the three threads sends a request or records a click.
		System.setProperty("inmobi.clicks.off", "true");
		String url = server.url() + "/click/off";
		run(new c$1(handler, url, false), new c$2(handler, url, new LinkedHashMap<String, String>()),
				new c$3(handler, url, false));
		assertTrue(server.requests("/click/off").isEmpty());
		assertTrue(handler.pinged.isEmpty());
	}

	@Test
	public void aFailedPingEndsQuietlyAndOnlyC2ReportsIt() throws Exception {
		// "no url" is not a valid URL; c$1 and c$3 end without an event, while c$2 adds exactly
		// one, holding the MalformedURLException, and no thread lets an exception escape.
		run(new c$1(handler, "no url", false), new c$3(handler, "no url", false));
		assertTrue(com.inmobi.commons.core.a.a.a().events.isEmpty());
		run(new c$2(handler, "no url", new LinkedHashMap<String, String>()));
		List<com.inmobi.commons.core.e.a> events = com.inmobi.commons.core.a.a.a().events;
		assertEquals(1, events.size());
		assertTrue(events.get(0).exception instanceof MalformedURLException);
		assertTrue(escaped.isEmpty());
		assertTrue(handler.pinged.isEmpty());
	}
}
