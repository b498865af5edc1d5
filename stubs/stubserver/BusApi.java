/*
 * The bus server's answers (ServerURL's IP_MAIN), part of the stand-in server: computed from the
 * request and from data/bus.json (the lines) and data/version.json (the newest app).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public class BusApi {
	static final String TRANSFER = "/WifiBusInterface/transfer/";
	static final String ANA = "/WifiBusInterface/ana/";

	static void register(StubServer server) {
		server.route("/WifiMobileLbs/lbs/portal!getApp.action", BusApi::newestApp);
		server.route("/download/", BusApi::download);
		server.route("/time", (req, s) -> Reply.text("", "text/plain"));
		server.route(ANA + "sendLocation.action", BusApi::report);
		server.route(TRANSFER + "line!getAllLines.action", BusApi::allLines);
		server.route(TRANSFER + "line!getComfortLine.action", BusApi::comfortLines);
	}

	static JsonArray lines(StubServer server) {
		return server.data("bus").getAsJsonObject().getAsJsonArray("lines");
	}

	/** The newest version, its link made absolute on this server. */
	static Reply newestApp(Request req, StubServer server) {
		JsonObject version = server.data("version").getAsJsonObject().deepCopy();
		version.addProperty("link", server.url() + version.get("link").getAsString());
		return Reply.json(version);
	}

	/** The update package: bytes computed from the newest version; a Range request resumes. */
	static Reply download(Request req, StubServer server) throws java.io.IOException {
		JsonObject version = server.data("version").getAsJsonObject();
		byte[] file = new byte[version.get("size").getAsInt()];
		try {
			byte[] block = version.get("version").getAsString().getBytes("UTF-8");
			for (int i = 0; i < file.length; i += 32) {
				block = MessageDigest.getInstance("SHA-256").digest(block);
				System.arraycopy(block, 0, file, i, Math.min(32, file.length - i));
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		String range = req.headers.get("range");
		if (range == null) {
			return new Reply(200, "application/vnd.android.package-archive", file);
		}
		int from = Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
		if (from >= file.length) {
			return new Reply(416, "text/plain", new byte[0]);
		}
		Reply reply = new Reply(206, "application/vnd.android.package-archive",
				Arrays.copyOfRange(file, from, file.length));
		reply.headers.put("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
		return reply;
	}

	/** A usage report: accepted (resultCode 0) when its position lies in the city's area, else refused. */
	static Reply report(Request req, StubServer server) {
		JsonObject answer = new JsonObject();
		JsonObject area = server.data("bus").getAsJsonObject().getAsJsonObject("area");
		boolean ok;
		try {
			double lng = Double.parseDouble(req.param("lng"));
			double lat = Double.parseDouble(req.param("lat"));
			ok = lng >= area.get("minLng").getAsDouble() && lng <= area.get("maxLng").getAsDouble()
					&& lat >= area.get("minLat").getAsDouble() && lat <= area.get("maxLat").getAsDouble();
		} catch (NumberFormatException e) {
			ok = false;
		}
		answer.addProperty("resultCode", ok ? 0 : 1);
		return Reply.json(answer);
	}

	/** Every line's name and number. */
	static Reply allLines(Request req, StubServer server) {
		JsonArray answer = new JsonArray();
		for (JsonElement e : lines(server)) {
			JsonObject line = new JsonObject();
			line.addProperty("line_name", e.getAsJsonObject().get("name").getAsString());
			line.addProperty("line_no", e.getAsJsonObject().get("no").getAsString());
			answer.add(line);
		}
		return Reply.json(answer);
	}

	/** The numbers of the comfort (special) lines, comma separated. */
	static Reply comfortLines(Request req, StubServer server) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : lines(server)) {
			JsonObject line = e.getAsJsonObject();
			if (line.has("comfort") && line.get("comfort").getAsBoolean()) {
				sb.append(sb.length() > 0 ? "," : "").append(line.get("no").getAsString());
			}
		}
		return Reply.text(sb.toString(), "text/plain; charset=utf-8");
	}
}
