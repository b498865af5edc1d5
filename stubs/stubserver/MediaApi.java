/*
 * The media library's and the launch analytics' servers (PandaServerUtil's media.server and the
 * analytics HttpUtils' analytics.server), part of the stand-in server: computed from the request
 * and from data/media.json (each app's ad networks and placements, the analytics channels, the
 * marketing activities with their dates, pop-up places and tries). Added tries and counted reports
 * are kept in memory beside that data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public class MediaApi {

    static void register(StubServer server) {
        server.route("/media/app/info", MediaApi::appInfo);
        server.route("/media/count", MediaApi::count);
        server.route("/media/marketing/pop", (req, s) -> activities(s, req.param("showCode")));
        server.route("/media/marketing/list", (req, s) -> activities(s, null));
        server.route("/media/marketing/addTime", MediaApi::addTime);
        server.route("/media/page/activity", MediaApi::page);
        server.route("/media/img/", MediaApi::image);
        server.route("/analysis/launch", MediaApi::analysis);
        server.route("/analysis/splash", MediaApi::analysis);
    }

    static JsonObject media(StubServer server) {
        return server.data("media").getAsJsonObject();
    }

    static Reply answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return Reply.json(answer);
    }

    /** Adds one to a counter kept beside the data ("counts", "granted"), and gives its new value. */
    static int increment(StubServer server, String counters, String key) {
        synchronized (server) {
            JsonObject media = media(server);
            if (!media.has(counters)) {
                media.add(counters, new JsonObject());
            }
            JsonObject all = media.getAsJsonObject(counters);
            int n = (all.has(key) ? all.get(key).getAsInt() : 0) + 1;
            all.addProperty(key, n);
            return n;
        }
    }

    static int counter(StubServer server, String counters, String key) {
        synchronized (server) {
            JsonObject all = media(server).getAsJsonObject(counters);
            return all != null && all.has(key) ? all.get(key).getAsInt() : 0;
        }
    }

    /** The app's ad networks with their placements; an unknown app has none. */
    static Reply appInfo(Request req, StubServer server) {
        JsonObject apps = media(server).getAsJsonObject("apps");
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", apps.has(req.param("adId")) ? apps.get(req.param("adId")) : new JsonArray());
        return Reply.json(answer);
    }

    /** A signed launch (type 0) or splash exposure (type 1) report, counted per city, type and network. */
    static Reply count(Request req, StubServer server) throws IOException {
        JsonObject m = JsonParser.parseString(req.body).getAsJsonObject();
        JsonObject d = m.getAsJsonObject("datas");
        String text = str(m, "reqType") + "|" + str(m, "deviceId") + "|" + str(m, "appVersion") + "|" + str(m, "timestamp")
                + "|" + str(m, "cityCode") + "|" + str(m, "from") + "|" + str(d, "adModel") + "|" + str(d, "adFrom")
                + "|" + str(d, "adVersion") + "|" + str(d, "type") + "|" + str(d, "versionName");
        if (!md5(text).equals(str(m, "sign"))) {
            return answer(1, "sign error");
        }
        increment(server, "counts", str(m, "cityCode") + "|" + str(d, "type") + "|" + str(d, "adFrom"));
        return answer(0, "ok");
    }

    static String str(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? "null" : e.getAsString();
    }

    static String md5(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject activity(StubServer server, String id) {
        for (JsonElement e : media(server).getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("activityId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean running(JsonObject activity) {
        String today = LocalDate.now().toString();
        return activity.get("startDate").getAsString().compareTo(today) <= 0
                && activity.get("endDate").getAsString().compareTo(today) >= 0;
    }

    /** Pop-ups: the running activities shown at this place; the list (no place): all not yet ended. */
    static Reply activities(StubServer server, String showCode) {
        JsonArray list = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement e : media(server).getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            boolean shown = showCode == null ? a.get("endDate").getAsString().compareTo(today) >= 0 : running(a)
                    && a.getAsJsonArray("showCodes").contains(new JsonPrimitive(showCode));
            if (!shown) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String name : new String[]{"activityId", "activityName", "activityDescribe", "startDate", "endDate"}) {
                item.add(name, a.get(name));
            }
            item.addProperty("activityUrl", server.url() + "/media/page/activity?id=" + a.get("activityId").getAsString());
            item.addProperty("popImgUrl", image(server, a, "popImg"));
            item.addProperty("bannerImgUrl", image(server, a, "bannerImg"));
            list.add(item);
        }
        JsonObject results = new JsonObject();
        results.add("activityList", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("results", results);
        return Reply.json(answer);
    }

    static String image(StubServer server, JsonObject activity, String name) {
        String file = activity.get(name).getAsString();
        return file.isEmpty() ? "" : server.url() + "/media/img/" + file;
    }

    /** One more try today for a user of a running activity, up to the activity's addTimes. */
    static Reply addTime(Request req, StubServer server) {
        JsonObject a = activity(server, req.param("activityId"));
        if (a == null || !running(a)) {
            return answer(1, "活动不存在或已结束");
        }
        if (req.param("userId").isEmpty()) {
            return answer(1, "请先登录");
        }
        String key = a.get("activityId").getAsString() + "|" + req.param("userId") + "|" + LocalDate.now();
        synchronized (server) {
            if (counter(server, "granted", key) >= a.get("addTimes").getAsInt()) {
                return answer(1, "今天的次数已加满");
            }
            increment(server, "granted", key);
        }
        return answer(0, "ok");
    }

    /** The activity's page: its name, the user's tries today, and buttons that call the app. */
    static Reply page(Request req, StubServer server) {
        JsonObject a = activity(server, req.param("id"));
        if (a == null) {
            return new Reply(404, "text/plain", "no such activity".getBytes(StandardCharsets.UTF_8));
        }
        int tries = a.get("tries").getAsInt() + counter(server, "granted",
                a.get("activityId").getAsString() + "|" + req.param("userId") + "|" + LocalDate.now());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.get("activityName").getAsString()
                + "</title><script>window.dsBridgeHandlers={reLoadCount:function(){location.reload()}};</script></head><body>"
                + "<h2>" + a.get("activityName").getAsString() + "</h2><p>" + a.get("activityDescribe").getAsString()
                + "</p><p>今天还有 " + tries + " 次机会</p>"
                + "<button onclick=\"_dsbridge.call('watchAd','null')\">看视频加一次</button> "
                + "<button onclick=\"_dsbridge.call('backAction','null')\">返回</button></body></html>";
        return Reply.text(html, "text/html; charset=utf-8");
    }

    /** An image file of stubserver/data. */
    static Reply image(Request req, StubServer server) throws IOException {
        InputStream in = MediaApi.class.getResourceAsStream("data/" + req.path.substring("/media/img/".length()));
        if (in == null) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        try {
            return new Reply(200, "image/png", in.readAllBytes());
        } finally {
            in.close();
        }
    }

    /** A launch or splash report of the analytics: counted for a known channel, else refused. */
    static Reply analysis(Request req, StubServer server) {
        boolean known = false;
        for (JsonElement channel : media(server).getAsJsonArray("channels")) {
            known |= channel.getAsString().equals(req.param("channel"));
        }
        if (!known) {
            return answer(1, "unknown channel " + req.param("channel"));
        }
        if (req.param("deviceId").isEmpty()) {
            return answer(1, "no device id");
        }
        increment(server, "counts", req.path + "|" + req.param("channel"));
        return answer(0, "ok");
    }
}
