/*
 * Callback interfaces through which Weldefen reports login, payment and logout outcomes; login and
 * pay call them from a background thread.
 */
package weldefen.android.sdk;

import android.app.Activity;

import weldefen.android.sdk.pay.HPayInfo;

public interface WeldefenCallback {
	interface LoginCallback {
		void onSuccess(String uid, String accessToken);

		void onError(Exception e);

		void onCancle();
	}

	interface PayCallback {
		void onSuccess(String orderNO, String cpOrderNO);

		void onError(Exception e);

		void onCancle();

		/**
		 * Called once the server has issued the order number, to start the payment itself.
		 */
		void onPayBegin(HPayInfo payInfo, Activity activity, boolean shouldFinishAfterPay);
	}

	interface LogoutCallback {
		void onLogout(Activity activity);
	}
}
