/*
 * Stores the site object of a server answer statically; each build overwrites it, and an absent
 * object leaves null.
 */
package weldefen.android.sdk.user;

import org.json.JSONObject;

/**
 * 服务器下发的站点配置
 */
public class HSiteConfig {
	public static JSONObject config;

	public static void build(JSONObject props) {
		config = props.optJSONObject("site");
	}
}
