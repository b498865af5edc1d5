/*
 * The custom-bus server's answers (ServerURL's IP_CUSTOMBUS), part of the stand-in server, and the
 * bus server's feedback: computed from the request and from data/custombus.json (the custom lines,
 * the users with phone and password, the feedback received). The sign-in is a plain stand-in that
 * checks the phone and password against the users.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public class CustomBusApi {
	static final String BASE = "/dzgj/interface/";

	static void register(StubServer server) {
		server.route(BASE + "shuttleBus!queryYKTopenLine.php", CustomBusApi::openLines);
		server.route(BASE + "shuttleBus!search.php", CustomBusApi::search);
		server.route(BASE + "login!login.php", CustomBusApi::login);
		server.route(BASE + "login!cancelCustomer.action", CustomBusApi::logout);
		server.route(BASE + "login!queryCustomer.php", CustomBusApi::userPage);
		server.route(BusApi.TRANSFER + "guest!sendMsg.action", CustomBusApi::feedback);
	}

	static JsonObject data(StubServer server) {
		return server.data("custombus").getAsJsonObject();
	}

	/** The lines that run now. */
	static Reply openLines(Request req, StubServer server) {
		JsonArray answer = new JsonArray();
		for (JsonElement line : data(server).getAsJsonArray("lines")) {
			if (line.getAsJsonObject().get("open").getAsBoolean()) {
				answer.add(line);
			}
		}
		return Reply.json(answer);
	}

	/** The lines whose name, start or end holds the keyword. */
	static Reply search(Request req, StubServer server) {
		String keyword = req.param("keyword");
		JsonArray answer = new JsonArray();
		for (JsonElement e : data(server).getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject();
			if (!keyword.isEmpty() && (line.get("name").getAsString().contains(keyword)
					|| line.get("start").getAsString().contains(keyword) || line.get("end").getAsString().contains(keyword))) {
				answer.add(line);
			}
		}
		return Reply.json(answer);
	}

	static JsonObject user(StubServer server, String key, String value) {
		for (JsonElement e : data(server).getAsJsonArray("users")) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static Reply answer(boolean state, String message, String uid) {
		JsonObject answer = new JsonObject();
		answer.addProperty("state", state);
		answer.addProperty("message", message);
		if (uid != null) {
			answer.addProperty("uid", uid);
		}
		return Reply.json(answer);
	}

	static Reply login(Request req, StubServer server) {
		JsonObject user = user(server, "phone", req.param("phone"));
		if (user == null) {
			return answer(false, "该手机号未注册", null);
		}
		if (!user.get("password").getAsString().equals(req.param("password"))) {
			return answer(false, "密码错误", null);
		}
		return answer(true, "登录成功", user.get("uid").getAsString());
	}

	/** The uid comes under the empty name, as the app sends it. */
	static Reply logout(Request req, StubServer server) {
		return user(server, "uid", req.param("")) == null ? answer(false, "用户不存在", null) : answer(true, "已退出登录", null);
	}

	/** The user's page: name and phone, and 退出, which calls the app's logOff(). */
	static Reply userPage(Request req, StubServer server) {
		JsonObject user = user(server, "uid", req.param("uid"));
		String body = user == null ? "<p>用户不存在</p>"
				: "<p>" + user.get("name").getAsString() + "</p><p>" + user.get("phone").getAsString() + "</p>"
						+ "<button onclick=\"jsOperator.logOff()\">退出</button>";
		return Reply.text("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>",
				"text/html; charset=utf-8");
	}

	/** Feedback is kept; an empty text is refused. */
	static Reply feedback(Request req, StubServer server) {
		String content = req.param("content").trim();
		if (content.isEmpty()) {
			return answer(false, "反馈内容不能为空", null);
		}
		synchronized (server) {
			data(server).getAsJsonArray("feedback").add(content);
		}
		return answer(true, "感谢您的反馈", null);
	}
}
