/* Stand-in for the Baidu game SDK's ad page: it shows no ad and only counts the lifecycle calls. */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	public int resumed, stopped;

	public ActivityAdPage(Activity activity, Listener listener) {
	}

	public void onResume() {
		resumed++;
	}

	public void onStop() {
		stopped++;
	}
}
