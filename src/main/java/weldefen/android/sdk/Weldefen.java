/*
 * Drives the account-and-password login, the order-then-pay flow, logout and a member-center
 * dialog. Each dialog is built on the UI thread, and each WebApiImpl call runs on a fresh
 * background thread. Login fills the shared HUserSession and loginInfo, which pay, memberCenter
 * and logoutForServer later read, so those need a logged-in session. Callbacks run on the
 * background thread, not the UI thread. logoutForServer must be called before logout, because
 * logout clears the session it reads.
 */
package weldefen.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

import weldefen.android.api.WebApiImpl;
import weldefen.android.bean.util.RUtils;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;

/**
 * Weldefen 帐号与支付
 */
public class Weldefen {
	/** ActivityInfo 的屏幕方向，默认横屏 */
	public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	/**
	 * Set after each successful login; building it also replaces HLoginInfo.versionInfo.
	 */
	public static HLoginInfo loginInfo;
	/**
	 * Must be set through setLogoutCallback before the member center's logout button is pressed.
	 */
	private static WeldefenCallback.LogoutCallback logoutCallback;

	/**
	 * 帐号密码登陆，由服务器验证
	 */
	public static void login(final Activity activity, final WeldefenCallback.LoginCallback callback) {
		// Views and dialogs must be built on the UI thread, so the whole form goes through
		// runOnUiThread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText account = new EditText(activity);
				final EditText password = new EditText(activity);
				account.setHint("account");
				password.setHint("password");
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(account);
				layout.addView(password);
				// Not cancelable, so the dialog closes only through one of its buttons, and each
				// button reports to the callback.
				new AlertDialog.Builder(activity).setView(layout).setCancelable(false)
						.setPositiveButton(text(activity, "hl_confirm"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								final String name = account.getText().toString(), secret = password.getText().toString();
								// The server call runs off the UI thread, because Android forbids
								// network access there.
								new Thread() {
									public void run() {
										try {
											JSONObject props = WebApiImpl.instance().login(name, secret);
											// The session is filled before onSuccess, so the
											// callback already sees the logged-in user.
											HUserSession.instance().setUserInfo(new HUserInfo(props));
											loginInfo = new HLoginInfo(props);
											// A missing uid or token throws JSONException, which
											// ends in onError just like a ServiceException
											// refusal.
											callback.onSuccess(props.getString("uid"), props.getString("token"));
										} catch (Exception e) {
											callback.onError(e);
										}
									}
								}.start();
							}
						}).setNegativeButton(text(activity, "hl_cancle"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancle();
							}
						}).show();
			}
		});
	}

	/**
	 * 确认商品和价格后向服务器下单，再交给 onPayBegin
	 */
	public static void pay(final Activity activity, final HPayInfo info, final WeldefenCallback.PayCallback callback,
			final boolean shouldFinishAfterPay) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The price is shown as whole yuan after the ¥ sign, so a price of 6 shows ¥6.
				new AlertDialog.Builder(activity).setTitle(info.getProductName()).setMessage("¥" + info.getProductPrice())
						.setCancelable(false)
						.setPositiveButton(text(activity, "hl_confirm"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new Thread() {
									public void run() {
										try {
											// The order is placed for the session's authValue;
											// with nobody logged in, the null user causes an
											// exception that reaches onError.
											info.setOrderNO(WebApiImpl.instance().createOrder(
													HUserSession.instance().getUserInfo().getAuthValue(), info));
											// onPayBegin receives info with the server's order
											// number already set and the flag passed through
											// unchanged.
											callback.onPayBegin(info, activity, shouldFinishAfterPay);
										} catch (Exception e) {
											callback.onError(e);
										}
									}
								}.start();
							}
						}).setNegativeButton(text(activity, "hl_cancle"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancle();
							}
						}).show();
			}
		});
	}

	/**
	 * 清除本地的登陆信息
	 */
	public static void logout() {
		// Local only: the server is not told.
		HUserSession.instance().clear();
		loginInfo = null;
	}

	/**
	 * 通知服务器下线，在后台线程；本地已注销时无人可通知
	 */
	public static void logoutForServer() {
		// Read now on the caller's thread, so the thread below keeps this user even if logout
		// clears the session meanwhile.
		final HUserInfo userInfo = HUserSession.instance().getUserInfo();
		if (userInfo == null) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					WebApiImpl.instance().logout(userInfo.getAuthValue());
				} catch (Exception e) {
					// A failed notice is only printed; callers get no result.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 会员中心：当前帐号和注销
	 */
	public static void memberCenter(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The title needs a logged-in user; the cancel button has a null listener, so it
				// only closes the dialog.
				new AlertDialog.Builder(activity).setTitle(HUserSession.instance().getUserInfo().getAuthValue())
						.setPositiveButton("logout", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								logoutCallback.onLogout(activity);
							}
						}).setNegativeButton(text(activity, "hl_cancle"), null).show();
			}
		});
	}

	public static void setLogoutCallback(WeldefenCallback.LogoutCallback callback) {
		logoutCallback = callback;
	}

	/**
	 * Looks up a string resource by name, so an unknown name throws IllegalArgumentException from
	 * RUtils.
	 */
	private static String text(Activity activity, String name) {
		return activity.getString(RUtils.getStringId(name));
	}
}
