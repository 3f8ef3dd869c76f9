/*
 * Puts a value into a JSONObject, printing rather than throwing the JSONException that org.json
 * raises, for example for a non-finite number.
 */
package weldefen.android.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	/**
	 * put 不抛异常；值为 null 时去掉该键
	 */
	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
