/*
 * The game-box server of the Brarovik ad SDK (brarovik.server) and the IP lookup
 * (brarovik.ip.lookup), part of the stand-in server: each answer is computed from the request and
 * from data/gamebox.json (the apps' ad placements and networks, the games, the menu, the desk
 * reward, the open-view switch). It also serves the game box's, its sub pages' and the games'
 * small H5 pages, which call the native bridge brarovikGame.gameFunc as the real pages do.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public class GameBoxApi {
	static final String API = "/adsdk/";

	static void register(StubServer server) {
		server.route(API + "config", GameBoxApi::config);
		server.route(API + "gameConfig", GameBoxApi::gameConfig);
		server.route(API + "adSwitch", GameBoxApi::adSwitch);
		server.route(API + "showBetter", (req, s) -> ok(field(app(req, s), "ignore")));
		server.route(API + "login", GameBoxApi::login);
		server.route(API + "js", GameBoxApi::js);
		server.route(API + "deskInfo", GameBoxApi::deskInfo);
		server.route(API + "showOpenView", (req, s) -> app(req, s) == null ? refuse()
				: ok(data(s).getAsJsonObject("openView")));
		// what the SDK reports: accepted for a known app (the server keeps each request)
		for (String report : new String[] {"appInfo", "exception", "showTimes"}) {
			server.route(API + report, (req, s) -> app(req, s) == null ? refuse() : ok(new JsonObject()));
		}
		server.route("/ip/", (req, s) -> {
			JsonObject ip = new JsonObject();
			ip.addProperty("ip", "127.0.0.1");
			ip.addProperty("city", data(s).get("ipCity").getAsString());
			return Reply.json(ip);
		});
		server.route("/h5/box", GameBoxApi::boxPage);
		server.route("/h5/box/", GameBoxApi::boxPage);
		server.route("/h5/game/", GameBoxApi::gamePage);
		server.route("/h5/img/", GameBoxApi::image);
	}

	static JsonObject data(StubServer server) {
		return server.data("gamebox").getAsJsonObject();
	}

	/** The app of the request's app_id, or null. */
	static JsonObject app(Request req, StubServer server) {
		JsonObject apps = data(server).getAsJsonObject("apps");
		return apps.has(req.param("app_id")) ? apps.getAsJsonObject(req.param("app_id")) : null;
	}

	static Reply ok(JsonObject apiData) {
		JsonObject answer = new JsonObject();
		answer.addProperty("APISTATUS", "2000");
		answer.add("APIDATA", apiData);
		return Reply.json(answer);
	}

	/** An unknown app: status 4000. */
	static Reply refuse() {
		JsonObject answer = new JsonObject();
		answer.addProperty("APISTATUS", "4000");
		answer.add("APIDATA", new JsonObject());
		return Reply.json(answer);
	}

	static JsonObject field(JsonObject app, String name) {
		JsonObject one = new JsonObject();
		one.add(name, app == null ? new JsonPrimitive("0") : app.get(name));
		return one;
	}

	static String md5(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, hash));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's ad configuration: networks, placements by style, the versions without scenes. */
	static Reply config(Request req, StubServer server) {
		JsonObject app = app(req, server);
		if (app == null) {
			return refuse();
		}
		JsonObject config = new JsonObject();
		for (String key : new String[] {"developer_id", "initializeApps", "scenesAdLists", "adLists", "scenesSwitchOffVersion"}) {
			config.add(key, app.get(key));
		}
		return ok(config);
	}

	/** The game box's settings; its pages and images lie on this server. */
	static Reply gameConfig(Request req, StubServer server) {
		if (app(req, server) == null) {
			return refuse();
		}
		JsonObject box = data(server).getAsJsonObject("box").deepCopy();
		box.addProperty("gameBoxUrl", server.url() + "/h5/box");
		box.addProperty("boxImgUrl", server.url() + "/h5/img/box.png");
		box.add("menus", data(server).get("menus"));
		JsonArray dialogGames = new JsonArray();
		for (JsonElement e : data(server).getAsJsonArray("games")) {
			JsonObject game = new JsonObject();
			game.addProperty("name", e.getAsJsonObject().get("name").getAsString());
			game.addProperty("url", "/detail?game_id=" + e.getAsJsonObject().get("game_id").getAsString());
			dialogGames.add(game);
		}
		box.add("dialogGames", dialogGames);
		return ok(box);
	}

	/** An ad of a style may show unless the app closed that style; a yes brings a reward token. */
	static Reply adSwitch(Request req, StubServer server) {
		JsonObject app = app(req, server);
		if (app == null) {
			return refuse();
		}
		boolean show = !app.getAsJsonArray("closedAds").contains(new JsonPrimitive(req.param("style_id")));
		JsonObject answer = new JsonObject();
		answer.addProperty("show", show ? "1" : "0");
		if (show) {
			answer.addProperty("tagToken", md5(req.param("app_id") + "|" + req.param("player_id") + "|"
					+ req.param("style_id") + "|" + server.requests(API + "adSwitch").size()));
		}
		return ok(answer);
	}

	/** The player of the device or app user, and the game that the app opens for them. */
	static Reply login(Request req, StubServer server) {
		JsonObject app = app(req, server);
		if (app == null) {
			return refuse();
		}
		String user = req.param("user_id").isEmpty() ? "device:" + req.param("device_id") : req.param("user_id");
		String player = "p" + md5(req.param("app_id") + "|" + user).substring(0, 10);
		JsonObject featured = app.getAsJsonObject("featured");
		JsonObject login = new JsonObject();
		login.addProperty("player_id", player);
		login.addProperty("game_id", featured.get("game_id").getAsString());
		login.addProperty("is_white", featured.get("is_white").getAsString());
		JsonObject game = game(server, featured.get("game_id").getAsString());
		if (game != null) {
			login.addProperty("game_link", server.url() + "/h5/game/" + game.get("game_id").getAsString() + "?player_id=" + player);
			login.addProperty("splash_logo", server.url() + "/h5/img/logo.png");
			login.addProperty("screen_type", game.get("screenOrientation").getAsString());
		}
		return ok(login);
	}

	static JsonObject game(StubServer server, String id) {
		for (JsonElement e : data(server).getAsJsonArray("games")) {
			if (e.getAsJsonObject().get("game_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static Reply js(Request req, StubServer server) {
		JsonObject js = data(server).getAsJsonObject("js").deepCopy();
		js.addProperty("downLoadJs", server.url() + "/h5/js/box-" + js.get("jsVersion").getAsString() + ".js");
		return ok(js);
	}

	/** The desktop reward: still open ("0") for a player who has not claimed it. */
	static Reply deskInfo(Request req, StubServer server) {
		JsonObject desk = data(server).getAsJsonObject("desk");
		JsonObject answer = new JsonObject();
		answer.addProperty("reward_id", desk.getAsJsonArray("claimed").contains(new JsonPrimitive(req.param("player_id"))) ? "1" : "0");
		answer.addProperty("reward", desk.get("reward").getAsString());
		return ok(answer);
	}

	static final String BRIDGE = "<script>function call(f,d){return brarovikGame.gameFunc(JSON.stringify({funcName:f,data:JSON.stringify(d||{})}));}"
			+ "function mdEvent(c){}function show(t){document.getElementById('msg').textContent=t;}"
			+ "function successRewardVideo(d){show('奖励已到账');}function failedRewardVideo(d){show('视频未看完');}"
			+ "function successFullVideo(d){}function failedFullVideo(d){}function gameBoxRefreshData(){location.reload();}"
			+ "function closeWithdraw(){show('提现页已关闭');}</script>";

	static Reply html(String title, String body) {
		return Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title>" + BRIDGE + "</head><body><h3>" + title + "</h3>" + body
				+ "<p id=\"msg\"></p></body></html>", "text/html; charset=utf-8");
	}

	/** The box's home page (its games) or one of its sub pages (the route below /h5/box). */
	static Reply boxPage(Request req, StubServer server) {
		String route = req.path.substring("/h5/box".length());
		if (!route.isEmpty() && !route.equals("/")) {
			return html(route.substring(1), "<button onclick=\"call('navBackLastPage')\">返回</button><script>call('gameBoxReady');</script>");
		}
		StringBuilder games = new StringBuilder();
		for (JsonElement e : data(server).getAsJsonArray("games")) {
			JsonObject g = e.getAsJsonObject();
			String id = g.get("game_id").getAsString();
			games.append("<p><button onclick='call(\"startGame\",{url:location.origin+\"/h5/game/").append(id)
					.append("\",game_id:\"").append(id).append("\",splashLogo:\"\",screenOrientation:\"")
					.append(g.get("screenOrientation").getAsString()).append("\"})'>").append(g.get("name").getAsString()).append("</button></p>");
		}
		return html("游戏盒子", games + "<script>call('gameBoxReady');</script>");
	}

	static Reply gamePage(Request req, StubServer server) {
		JsonObject game = game(server, req.path.substring("/h5/game/".length()));
		if (game == null) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		return html(game.get("name").getAsString(), "<button onclick=\"call('startRewardVideo',{video_type:'0',tag:'game'})\">看视频领奖励</button>"
				+ "<button onclick=\"call('openWithdraw')\">提现</button>");
	}

	static Reply image(Request req, StubServer server) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("data/" + req.path.substring("/h5/img/".length()));
		if (in == null) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		try (InputStream image = in) {
			return new Reply(200, "image/png", image.readAllBytes());
		}
	}
}
