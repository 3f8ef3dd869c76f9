/*
 * Wraps the authValue of a server answer, the player id sent with orders and logout.
 */
package weldefen.android.sdk.user;

import org.json.JSONObject;

public class HUserInfo {
	private final String authValue;

	public HUserInfo(JSONObject props) {
		authValue = props.optString("authValue");
	}

	public String getAuthValue() {
		return authValue;
	}
}
