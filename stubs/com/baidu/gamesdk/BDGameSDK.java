/*
 * Stand-in for the Baidu game SDK (sign-in and pay), not the SDK itself: it answers at once, with
 * the results in its public fields, which only a test's own call changes. Pay answers unpaid (-31)
 * by default and never calls the notify address.
 */
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
	public static int initResult = 0, loginResult = 0, payResult = -31;
	public static BDGameSDKSetting setting;
	public static PayOrderInfo payOrder;
	public static IResponse<Void> changeAccountListener, sessionInvalidListener;
	private static int lastUid = 10000;
	private static String uid, token;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		BDGameSDK.setting = setting;
		int code = setting.appID > 0 && setting.appKey != null && !setting.appKey.isEmpty() ? initResult : -10;
		response.onResponse(code, code == 0 ? "" : "init " + code, null);
	}

	public static void login(IResponse<Void> response) {
		if (loginResult == 0) {
			uid = String.valueOf(++lastUid);
			token = UUID.randomUUID().toString();
		}
		response.onResponse(loginResult, loginResult == 0 ? "" : "login " + loginResult, null);
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return token;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void logout() {
		uid = token = null;
	}

	public static void destroy() {
		changeAccountListener = sessionInvalidListener = null;
	}

	public static void pay(PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
		payOrder = info;
		response.onResponse(payResult, "pay " + payResult, info);
	}
}
