/*
 * Shows toasts and a single progress dialog from any thread by moving the work to the main looper.
 * The one progress dialog lives in a static field that only UI-thread code touches. Showing a new
 * dialog first closes the old one.
 */
package weldefen.android.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 界面工具，可在任何线程调用
 */
public class AndroidUtils {
	/**
	 * Holds at most one dialog; null when none is shown.
	 */
	private static ProgressDialog progress;

	public static void showToast(final Context context, final String text, final int duration) {
		// Toasts need the main looper, so the work is posted there even when the caller is already
		// on it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	public static void showProgress(final Activity activity, final String title, final String message,
			final boolean indeterminate, final boolean cancelable, final DialogInterface.OnCancelListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Already on the UI thread here, runOnUiThread inside closeProgress runs at once,
				// so the old dialog is gone before the new one appears.
				closeProgress(activity);
				progress = ProgressDialog.show(activity, title, message, indeterminate, cancelable, listener);
			}
		});
	}

	public static void closeProgress(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
			}
		});
	}

	/**
	 * WLAN 的 IPv4 地址
	 */
	public static String getLocalIpAddress(Context context) {
		int ip = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
		// The int holds the first octet in its low byte, so 0x0100A8C0 gives 192.168.0.1. The last
		// shift is unsigned, so a top octet above 127 stays positive.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
	}
}
