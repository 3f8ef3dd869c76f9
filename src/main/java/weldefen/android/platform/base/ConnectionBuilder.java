/*
 * Supplies the channel connection the shell uses, and holds the optional statistics connection
 * that event ids go to.
 */
package weldefen.android.platform.base;

import android.app.Activity;

import weldefen.android.platform.baidu.BaiduConnection;

/**
 * 创建渠道连接；本包只有百度渠道
 */
public class ConnectionBuilder {
	/**
	 * 统计事件的连接，没有时为 null
	 */
	public static PlatformConnection statisticsConnection;

	public static PlatformConnection build() {
		return new BaiduConnection();
	}

	/**
	 * The activity is not used; the id goes to statisticsConnection, which callers must have set.
	 */
	public static void logEvent(Activity activity, int id) {
		statisticsConnection.logEvent(id);
	}
}
