/*
 * Sends game-server requests as UTF-8 form POSTs to HMetaData.Server plus a path, and returns the
 * parsed JSON answer. Each public method names its path and lays out name/value pairs for post.
 * post encodes and sends those pairs and turns a nonzero code into ServiceException.
 * HMetaData.init must have run first, because the URL is built from its Server field.
 */
package weldefen.android.api;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.user.HAuthValueType;

/**
 * 游戏服务器接口，地址取自 HMetaData.Server
 */
public class WebApiImpl {
	/**
	 * One shared instance; the class keeps no per-call state.
	 */
	private static final WebApiImpl INSTANCE = new WebApiImpl();

	public static WebApiImpl instance() {
		return INSTANCE;
	}

	public JSONObject autoLogin(String uid, String uName, String token, String appId, HAuthValueType type) throws Exception {
		// The auth type is sent by its enum name.
		return post("autoLogin", "uid", uid, "uname", uName, "token", token, "appid", appId, "type", type.name());
	}

	public JSONObject login(String account, String password) throws Exception {
		return post("login", "account", account, "password", password);
	}

	/**
	 * 下单，返回订单号
	 */
	public String createOrder(String user, HPayInfo info) throws Exception {
		// The price goes out as whole yuan in decimal text; an answer without orderNO throws
		// JSONException.
		return post("order", "user", user, "cpOrderNO", info.getCpOrderNO(), "name", info.getProductName(),
				"price", String.valueOf(info.getProductPrice())).getString("orderNO");
	}

	public void logout(String user) throws Exception {
		post("logout", "user", user);
	}

	/**
	 * POSTs the name/value pairs as a form; an answer whose code is not 0 throws ServiceException.
	 */
	private JSONObject post(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// params must come as name, value pairs: for example, login("ann", "a b") builds
		// account=ann&password=a+b.
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(HMetaData.Server + path).openConnection();
		conn.setDoOutput(true);
		// The body is written and closed before getInputStream, which sends the request and reads
		// the answer.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		JSONObject json = new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
		// An absent code reads as 0 through optInt, so only an explicit nonzero code fails.
		if (json.optInt("code") != 0) {
			throw new ServiceException(json.optString("msg"));
		}
		return json;
	}
}
