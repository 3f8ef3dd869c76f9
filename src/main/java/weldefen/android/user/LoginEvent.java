/*
 * Hands login outcomes to the shell activity as handler messages, so callers on any thread end up
 * updating it on the main looper.
 */
package weldefen.android.user;

import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.user.HLoginInfo;

/**
 * 把登陆结果交给壳
 */
public class LoginEvent {
	public static void onLoginSuccess(HLoginInfo loginInfo) {
		// loginInfo rides along as the message object; handleMessage reads only the message id.
		PlatformConnection.mainActivity.handler.obtainMessage(PlatformConnection.LOGIN_SUCCESS_ID, loginInfo).sendToTarget();
	}

	public static void onLoginCancle() {
		PlatformConnection.mainActivity.handler.sendEmptyMessage(PlatformConnection.LOGIN_CANCLE_ID);
	}
}
