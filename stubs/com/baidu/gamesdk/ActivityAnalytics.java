/* Stand-in for the Baidu game SDK's analytics: it only counts the lifecycle calls it gets. */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
	public int resumed, paused;

	public ActivityAnalytics(Activity activity) {
	}

	public void onResume() {
		resumed++;
	}

	public void onPause() {
		paused++;
	}
}
