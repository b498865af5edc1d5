/*
 * The ad click tracker's answers (the URLs that the click-ping threads com.inmobi.rendering.a.c$1..3
 * ping), part of the stand-in server: every path below /click/ counts its pings.
 */
package stubserver;

import stubserver.StubServer.Reply;

public class ClickApi {
	static void register(StubServer server) {
		server.route("/click/", (req, s) -> Reply.text(req.path + " pinged " + s.requests(req.path).size()
				+ " time(s)" + (req.params.isEmpty() ? "" : " with " + req.params), "text/plain"));
	}
}
