/*
 * The bus server's answers (ServerURL's IP_MAIN), part of the stand-in server: computed from the
 * request and from data/bus.json (the lines) and data/version.json (the newest app).
 *
 * bus.json: "stations" maps a station id to [name, lng, lat]; each line has its name, no, type,
 * comfort, an optional "section" (the name of its section line), begin/end (first and last
 * departure, "HH:mm") and "every" (minutes between departures), a notice, "stations" (ids in
 * the up direction, isUpDown 0; the down direction, 1, is the same reversed, and so are
 * "points" [lng, lat], "minutes" (per segment) and "road" (speed per segment: 1 jam, 2 slow,
 * 3 free)), "away" (detour ranges, RaoXing's fields plus isUpDown) and "buses": busNo, isUpdown,
 * labelNo (1-based station number in that direction), onStation (1 at the station, 0 on its way
 * to the next), busType, fullRate, away and "ago" (seconds since the fix). The answers add each
 * bus's siteTime (now less "ago") and, unless given, its lng, lat (at its station or halfway to
 * the next).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
		server.route(TRANSFER + "line!getAllLinesByType.action", BusApi::linesByType);
		server.route(TRANSFER + "line!getLineAll.action", BusApi::lineAll);
		server.route(TRANSFER + "line!querySectionLine.action", BusApi::sectionLines);
		server.route(TRANSFER + "line!getAway.action", BusApi::away);
		server.route(TRANSFER + "prop!getProps.action", (req, s) -> Reply.json(s.data("bus").getAsJsonObject().get("props")));
		server.route(TRANSFER + "bus!WaitBusLine.action", BusApi::waitBus);
		server.route(TRANSFER + "bus!queryBusRunMsg.action", BusApi::busRunMsg);
		server.route(TRANSFER + "bus!getBusCome.action", BusApi::busCome);
		server.route(TRANSFER + "station!getPassLine.action", BusApi::passLines);
		server.route(ANA + "sendLineStation.action", BusApi::report);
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

	/** The lines grouped by type, in the data's order. */
	static Reply linesByType(Request req, StubServer server) {
		Map<String, JsonArray> types = new LinkedHashMap<String, JsonArray>();
		for (JsonElement e : lines(server)) {
			JsonObject line = e.getAsJsonObject(), item = new JsonObject();
			item.add("lineName", line.get("name"));
			item.add("lineNo", line.get("no"));
			types.computeIfAbsent(line.get("type").getAsString(), t -> new JsonArray()).add(item);
		}
		JsonArray answer = new JsonArray();
		for (Map.Entry<String, JsonArray> type : types.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("typeName", type.getKey());
			item.add("data", type.getValue());
			answer.add(item);
		}
		return Reply.json(answer);
	}

	/** The line whose name or number is given, or null. */
	static JsonObject line(StubServer server, String nameOrNo) {
		for (JsonElement e : lines(server)) {
			JsonObject line = e.getAsJsonObject();
			if (line.get("name").getAsString().equals(nameOrNo) || line.get("no").getAsString().equals(nameOrNo)) {
				return line;
			}
		}
		return null;
	}

	/** A list of the line in one direction: as given for 0 (up), reversed for 1 (down). */
	static List<JsonElement> along(JsonObject line, String key, int dir) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		if (line.has(key)) {
			line.getAsJsonArray(key).forEach(list::add);
		}
		if (dir == 1) {
			Collections.reverse(list);
		}
		return list;
	}

	/** The stations of one direction: stationId, stationName, lng, lat. */
	static JsonArray stations(StubServer server, JsonObject line, int dir) {
		JsonObject all = server.data("bus").getAsJsonObject().getAsJsonObject("stations");
		JsonArray answer = new JsonArray();
		for (JsonElement id : along(line, "stations", dir)) {
			JsonArray s = all.getAsJsonArray(id.getAsString());
			JsonObject station = new JsonObject();
			station.add("stationId", id);
			station.add("stationName", s.get(0));
			station.add("lng", s.get(1));
			station.add("lat", s.get(2));
			answer.add(station);
		}
		return answer;
	}

	/** Both directions of a line: info, stations ("" when it has none), route points, notice. */
	static Reply lineAll(Request req, StubServer server) {
		JsonObject line = line(server, req.param("lineName"));
		JsonArray answer = new JsonArray();
		for (int dir = 0; line != null && dir < 2; dir++) {
			JsonObject direction = new JsonObject();
			direction.addProperty("isUpDown", dir);
			direction.addProperty("lineInfo", "首班 " + line.get("begin").getAsString() + "  末班 " + line.get("end").getAsString());
			JsonArray stations = stations(server, line, dir);
			if (stations.size() > 0) {
				direction.add("stations", stations);
			} else {
				direction.addProperty("stations", "");
			}
			JsonArray points = new JsonArray();
			for (JsonElement p : along(line, "points", dir)) {
				JsonObject point = new JsonObject();
				point.add("lng", p.getAsJsonArray().get(0));
				point.add("lat", p.getAsJsonArray().get(1));
				points.add(point);
			}
			direction.add("points", points);
			direction.add("notice", line.has("notice") ? line.get("notice") : new JsonPrimitive(""));
			answer.add(direction);
		}
		return Reply.json(answer);
	}

	/** Each line that has a section line, with that line's name and number. */
	static Reply sectionLines(Request req, StubServer server) {
		JsonArray answer = new JsonArray();
		for (JsonElement e : lines(server)) {
			JsonObject line = e.getAsJsonObject();
			if (line.has("section")) {
				JsonObject item = new JsonObject();
				item.add("mainLineName", line.get("name"));
				item.add("sectionLineName", line.get("section"));
				item.add("sectionLineNo", line(server, line.get("section").getAsString()).get("no"));
				answer.add(item);
			}
		}
		return Reply.json(answer);
	}

	/** The detour ranges of one direction. */
	static Reply away(Request req, StubServer server) {
		JsonObject line = line(server, req.param("lineName"));
		JsonArray answer = new JsonArray();
		for (JsonElement e : line != null && line.has("away") ? line.getAsJsonArray("away") : new JsonArray()) {
			if (e.getAsJsonObject().get("isUpDown").getAsString().equals(req.param("isUpDown"))) {
				answer.add(e);
			}
		}
		return Reply.json(answer);
	}

	/**
	 * The buses of one direction with their positions, first and last departure, the next three
	 * departures from now and the road condition after each station.
	 */
	static Reply waitBus(Request req, StubServer server) {
		JsonObject line = line(server, req.param("lineNo"));
		int dir = Integer.parseInt(req.param("isUpDown"));
		JsonArray stations = stations(server, line, dir);
		JsonArray buses = new JsonArray();
		long now = System.currentTimeMillis();
		for (JsonElement e : line.has("buses") ? line.getAsJsonArray("buses") : new JsonArray()) {
			JsonObject bus = e.getAsJsonObject().deepCopy();
			if (bus.get("isUpdown").getAsInt() != dir) {
				continue;
			}
			int label = bus.get("labelNo").getAsInt();
			for (String c : label <= stations.size() && !bus.has("lng") ? new String[] { "lng", "lat" } : new String[0]) {
				double from = stations.get(label - 1).getAsJsonObject().get(c).getAsDouble();
				double to = stations.get(Math.min(label, stations.size() - 1)).getAsJsonObject().get(c).getAsDouble();
				bus.addProperty(c, String.valueOf(bus.get("onStation").getAsInt() == 1 ? from : (from + to) / 2));
			}
			bus.addProperty("siteTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(now - bus.get("ago").getAsLong() * 1000)));
			buses.add(bus);
		}
		JsonObject answer = new JsonObject();
		answer.add("bus", buses);
		answer.add("beginTime", line.get("begin"));
		answer.add("endTime", line.get("end"));
		String clock = new SimpleDateFormat("HH:mm").format(new Date(now));
		int every = line.get("every").getAsInt(), found = 0;
		for (int t = minutes(line.get("begin").getAsString()); t <= minutes(line.get("end").getAsString()) && found < 3; t += every) {
			String time = String.format("%02d:%02d", t / 60, t % 60);
			if (time.compareTo(clock) >= 0) {
				answer.addProperty(found == 0 ? "nextTime" : "nextTime" + (found + 1), time);
				found++;
			}
		}
		JsonArray road = new JsonArray();
		List<JsonElement> speeds = along(line, "road", dir);
		for (int i = 0; i < stations.size(); i++) {
			JsonObject segment = new JsonObject();
			segment.addProperty("label_no", i);
			segment.add("speed", i < speeds.size() ? speeds.get(i) : new JsonPrimitive(3));
			road.add(segment);
		}
		answer.add("road", road);
		return Reply.json(answer);
	}

	static int minutes(String clock) {
		return Integer.parseInt(clock.substring(0, 2)) * 60 + Integer.parseInt(clock.substring(3));
	}

	/**
	 * A bus's way ahead: "station,minutes" for each station after its own, the minutes added up
	 * from the line's minutes per segment; state false for an unknown bus.
	 */
	static Reply busRunMsg(Request req, StubServer server) {
		JsonObject answer = new JsonObject();
		answer.addProperty("state", false);
		answer.addProperty("message", "");
		for (JsonElement e : lines(server)) {
			JsonObject line = e.getAsJsonObject();
			for (JsonElement b : line.has("buses") ? line.getAsJsonArray("buses") : new JsonArray()) {
				JsonObject bus = b.getAsJsonObject();
				if (!bus.get("busNo").getAsString().equals(req.param("busNo"))) {
					continue;
				}
				int dir = bus.get("isUpdown").getAsInt(), sum = 0;
				JsonArray stations = stations(server, line, dir);
				List<JsonElement> minutes = along(line, "minutes", dir);
				StringBuilder message = new StringBuilder();
				for (int i = bus.get("labelNo").getAsInt(); i < stations.size(); i++) {
					sum += minutes.get(i - 1).getAsInt();
					message.append(message.length() > 0 ? ";" : "")
							.append(stations.get(i).getAsJsonObject().get("stationName").getAsString()).append(',').append(sum);
				}
				answer.addProperty("state", true);
				answer.addProperty("message", message.toString());
			}
		}
		return Reply.json(answer);
	}

	/** The buses of one direction on their way to a station (stationNum, 1-based) or standing at it. */
	static Reply busCome(Request req, StubServer server) {
		JsonObject line = line(server, req.param("lineName"));
		int dir = Integer.parseInt(req.param("isUpDown")), station = Integer.parseInt(req.param("stationNum"));
		JsonArray answer = new JsonArray();
		for (JsonElement e : line != null && line.has("buses") ? line.getAsJsonArray("buses") : new JsonArray()) {
			JsonObject bus = e.getAsJsonObject();
			int label = bus.get("labelNo").getAsInt();
			if (bus.get("isUpdown").getAsInt() == dir && (label < station || label == station && bus.get("onStation").getAsInt() == 1)) {
				answer.add(bus);
			}
		}
		return Reply.json(answer);
	}

	/** The lines and directions that pass a station, with their terminus. */
	static Reply passLines(Request req, StubServer server) {
		JsonArray answer = new JsonArray();
		for (JsonElement e : lines(server)) {
			JsonObject line = e.getAsJsonObject();
			for (int dir = 0; dir < 2; dir++) {
				List<JsonElement> ids = along(line, "stations", dir);
				if (ids.contains(new JsonPrimitive(req.param("stationNo")))) {
					JsonObject item = new JsonObject();
					item.add("lineNo", line.get("no"));
					item.addProperty("isUpDown", String.valueOf(dir));
					JsonArray stations = stations(server, line, dir);
					item.add("endSite", stations.get(stations.size() - 1).getAsJsonObject().get("stationName"));
					answer.add(item);
				}
			}
		}
		return Reply.json(answer);
	}
}
