/*
 * Holds the manifest meta-data values and the device's ANDROID_ID in static fields. init fills
 * them once from the shell's onCreate, and the rest of the SDK reads them.
 */
package weldefen.android.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * manifest 里的 meta-data 和设备id，壳启动时读取
 */
public class HMetaData {
	public static String Target;
	public static String Site;
	/** 游戏服务器地址 */
	public static String Server;
	public static String UniqueKey;

	/**
	 * Reads the application's meta-data bundle; a missing key leaves its field null.
	 */
	public static void init(Context context) throws PackageManager.NameNotFoundException {
		Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		Target = data.getString("weldefen.target");
		Site = data.getString("weldefen.site");
		Server = data.getString("weldefen.server");
		UniqueKey = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
