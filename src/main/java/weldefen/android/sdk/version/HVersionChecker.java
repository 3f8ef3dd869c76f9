/*
 * Compares the server's version code from the login answer with the installed versionCode, then
 * either lets the game start or asks about updating. Each check gives the callback exactly one of
 * onEnterGame, onUpdate or onCancleForceUpdate. When no newer version exists, the callback runs on
 * the caller's thread; otherwise it runs from the dialog on the UI thread.
 */
package weldefen.android.sdk.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;

import weldefen.android.bean.util.RUtils;

/**
 * 版本检查：服务器的版本比本地新时询问是否更新
 */
public class HVersionChecker {
	private static final HVersionChecker INSTANCE = new HVersionChecker();

	public interface CheckVersionCallback {
		void onEnterGame();

		void onUpdate();

		void onCancleForceUpdate();
	}

	public static HVersionChecker instance() {
		return INSTANCE;
	}

	public void checkVersion(final Activity activity, final JSONObject versionInfo, final CheckVersionCallback callback)
			throws PackageManager.NameNotFoundException {
		int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		// Null info, or a code not above the installed one, starts the game, and an absent code
		// reads as 0. For example, with installed 1, a code of 2 asks while 1 or no code enters.
		if (versionInfo == null || versionInfo.optInt("code") <= current) {
			callback.onEnterGame();
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Not cancelable, so one of the two buttons must be chosen; the message shows the
				// download url.
				new AlertDialog.Builder(activity).setCancelable(false)
						.setTitle(activity.getString(RUtils.getStringId("hl_tip_title")))
						.setMessage(versionInfo.optString("url"))
						.setPositiveButton(activity.getString(RUtils.getStringId("hl_confirm")), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Opens the url in whatever app handles ACTION_VIEW, then reports
								// the update; the game does not start.
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.optString("url"))));
								callback.onUpdate();
							}
						}).setNegativeButton(activity.getString(RUtils.getStringId("hl_cancle")), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Declining a forced update reports onCancleForceUpdate, while
								// declining an optional one starts the game; an absent force reads
								// as false.
								if (versionInfo.optBoolean("force")) {
									callback.onCancleForceUpdate();
								} else {
									callback.onEnterGame();
								}
							}
						}).show();
			}
		});
	}
}
