/*
 * Keeps the version object of a login answer in a static field that every instance shares; when
 * absent, it is null.
 */
package weldefen.android.sdk.user;

import org.json.JSONObject;

/**
 * 登陆返回的信息
 */
public class HLoginInfo {
	/** 服务器的最新版本：code, force, url */
	public static JSONObject versionInfo;

	public HLoginInfo(JSONObject props) {
		versionInfo = props.optJSONObject("version");
	}
}
