/*
 * Stand-in for the game's server, not the real one: a small HTTP server on loopback that answers
 * WebApiImpl's form posts (autoLogin, login, order, logout) with JSON, code 0 or an error code and
 * its message. The tests and the README's run command start it on the port of the app's setting.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	/** The newest client version, and whether the client must update to it. */
	public static int version = 1;
	public static boolean force;
	/** Weldefen accounts and their passwords. */
	public static final Map<String, String> accounts = new ConcurrentHashMap<>();
	/** Players logged in, by auth value. */
	public static final Set<String> online = ConcurrentHashMap.newKeySet();
	/** Orders made: order number to the game's own order number. */
	public static final Map<String, String> orders = new ConcurrentHashMap<>();
	private static final AtomicInteger lastOrder = new AtomicInteger();
	private static HttpServer server;

	public static synchronized void start(int port) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", GameServer::handle);
			server.start();
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String answer;
		try {
			answer = answer(exchange.getRequestURI().getPath(), params).toString();
		} catch (Exception e) {
			answer = "{\"code\":2,\"msg\":\"bad request\"}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static JSONObject answer(String path, Map<String, String> params) throws JSONException {
		switch (path) {
		case "/autoLogin":
			if (params.get("token").isEmpty()) {
				return error("token refused");
			}
			return player(params.get("type") + "_" + params.get("uid"));
		case "/login":
			String account = params.get("account");
			if (!params.get("password").equals(accounts.get(account))) {
				return error("wrong account or password");
			}
			return player(account).put("uid", account).put("token", UUID.randomUUID().toString());
		case "/order":
			if (!online.contains(params.get("user")) || Integer.parseInt(params.get("price")) <= 0) {
				return error("order refused");
			}
			String orderNO = "W" + lastOrder.incrementAndGet();
			orders.put(orderNO, params.get("cpOrderNO"));
			return new JSONObject().put("code", 0).put("orderNO", orderNO);
		case "/logout":
			online.remove(params.get("user"));
			return new JSONObject().put("code", 0);
		}
		return error("unknown request");
	}

	private static JSONObject player(String authValue) throws JSONException {
		online.add(authValue);
		JSONObject versionInfo = new JSONObject().put("code", version).put("force", force)
				.put("url", "market://details?id=cc.weldefen.gunq.baidu");
		return new JSONObject().put("code", 0).put("authValue", authValue).put("version", versionInfo);
	}

	private static JSONObject error(String msg) throws JSONException {
		return new JSONObject().put("code", 1).put("msg", msg);
	}
}
