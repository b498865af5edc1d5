/*
 * The stand-in server: one small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that
 * answers every request the apps send in place of their real servers. Each API class registers
 * its paths here and computes its answers from the request and from the data files in
 * stubserver/data. The server keeps every request it received.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

	/** One answer: status, content type and body. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;
		public final Map<String, String> headers = new HashMap<String, String>();

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object json) {
			return text(String.valueOf(json), "application/json; charset=utf-8");
		}

		public static Reply text(String text, String type) {
			return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request as the server received it; params merge the query and a form body. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public final String body;

		Request(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			body = bytes.toString("UTF-8");
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
			parse(ex.getRequestURI().getRawQuery());
			String type = headers.get("content-type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body);
			}
		}

		private void parse(String form) throws UnsupportedEncodingException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	public interface Handler {
		Reply handle(Request request, StubServer server) throws IOException;
	}

	private static StubServer running;

	private final HttpServer http;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Map<String, JsonElement> data = new HashMap<String, JsonElement>();
	private final List<Request> received = new ArrayList<Request>();
	private final AtomicInteger answering = new AtomicInteger();

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		BusApi.register(this);
		GameBoxApi.register(this);
		CustomBusApi.register(this);
		ClickApi.register(this);
		MediaApi.register(this);
		http.start();
	}

	/** Starts the server once per process (on a free port) and points the apps' settings at it. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			running = new StubServer(Integer.getInteger("stub.port", 0));
			running.useForApps();
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("stand-in server at " + start().url());
	}

	/** Sets the server settings (system properties) of every part to this server. */
	public void useForApps() {
		String base = url();
		System.setProperty("bus.server.main", base);
		System.setProperty("bus.server.custombus", base);
		System.setProperty("bus.server.map", base + "/iserver/services");
		System.setProperty("bus.server.time", base + "/time");
		System.setProperty("brarovik.server", base);
		System.setProperty("brarovik.ip.lookup", base + "/ip/");
		System.setProperty("inmobi.click.server", base);
		System.setProperty("media.server", base);
		System.setProperty("analytics.server", base);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** A path ending in "/" answers every path below it. Returns the handler it replaces, if any. */
	public Handler route(String path, Handler handler) {
		return routes.put(path, handler);
	}

	/** A data file of stubserver/data, parsed once and then kept (and changeable) in memory. */
	public synchronized JsonElement data(String name) {
		JsonElement json = data.get(name);
		if (json == null) {
			InputStream in = StubServer.class.getResourceAsStream("data/" + name + ".json");
			if (in == null) {
				throw new IllegalArgumentException("no data file " + name);
			}
			json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			data.put(name, json);
		}
		return json;
	}

	/** Forgets the requests received and the data changed in memory. */
	public synchronized void reset() {
		received.clear();
		data.clear();
	}

	/** Whether a request is being answered now. */
	public boolean answering() {
		return answering.get() > 0;
	}

	/** Every request received so far whose path ends with the given text, oldest first. */
	public synchronized List<Request> requests(String pathEnd) {
		List<Request> list = new ArrayList<Request>();
		for (Request r : received) {
			if (r.path.endsWith(pathEnd)) {
				list.add(r);
			}
		}
		return list;
	}

	private Handler find(String path) {
		Handler h = routes.get(path);
		String best = null;
		for (String prefix : routes.keySet()) {
			if (h == null && prefix.endsWith("/") && path.startsWith(prefix)
					&& (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		return h != null ? h : best == null ? null : routes.get(best);
	}

	private void serve(HttpExchange ex) throws IOException {
		answering.incrementAndGet();
		try {
			answer(ex);
		} finally {
			answering.decrementAndGet();
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request request = new Request(ex);
			synchronized (this) {
				received.add(request);
			}
			Handler handler = find(request.path);
			reply = handler == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
					: handler.handle(request, this);
		} catch (Exception e) {
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}
}
