/*
 * Keeps the current user in one shared instance and mirrors it into the private hl_user
 * preferences. The preferences file is opened through PlatformConnection.mainActivity, so saving
 * or clearing needs the shell's activity set first. clear empties both memory and file, and
 * Weldefen.logout relies on that.
 */
package weldefen.android.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;

import weldefen.android.platform.base.PlatformConnection;

/**
 * 当前登陆的用户
 */
public class HUserSession {
	private static final HUserSession INSTANCE = new HUserSession();
	private String sdkUserId;
	private String sdkAccessToken;
	private String sdkUsername;
	private HUserInfo userInfo;

	public static HUserSession instance() {
		return INSTANCE;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	public void setSdkAccessToken(String sdkAccessToken) {
		this.sdkAccessToken = sdkAccessToken;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public HUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(HUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Writes the given info's authValue together with the SDK fields as they stand now, so the
	 * setters must run first; commit writes synchronously.
	 */
	public void saveToPreference(HUserInfo info) {
		preferences().edit().putString("authValue", info.getAuthValue()).putString("sdkUserId", sdkUserId)
				.putString("sdkUsername", sdkUsername).putString("sdkAccessToken", sdkAccessToken).commit();
	}

	/**
	 * 清除本地的登陆信息
	 */
	public void clear() {
		// Both memory and file are emptied; LeaveTest checks that the file has no keys left after
		// logout.
		sdkUserId = sdkAccessToken = sdkUsername = null;
		userInfo = null;
		preferences().edit().clear().commit();
	}

	private SharedPreferences preferences() {
		return PlatformConnection.mainActivity.getSharedPreferences("hl_user", Context.MODE_PRIVATE);
	}
}
