/*
 * Stand-in for the app's server at webview_url: on localhost, it answers
 * GET api.php?action=initUser&push_token=...&device_id=... with 200 and what it recorded.
 * Start it with: java stubs/server/ApiServer.java [port]   (port 8787 unless given)
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves /api.php on localhost only, answering 200 with the decoded device_id and push_token when
 * action is initUser and both are present, and 400 "unknown request" otherwise.
 */
public final class ApiServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api.php", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String token = query.get("push_token");
			String device = query.get("device_id");
			int status = 400;
			String body = "unknown request";
			if ("initUser".equals(query.get("action")) && token != null && device != null) {
				status = 200;
				body = "recorded device " + device + " with push token " + token;
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
		start(port);
		System.out.println("App server stand-in on http://localhost:" + port + "/");
	}
}
