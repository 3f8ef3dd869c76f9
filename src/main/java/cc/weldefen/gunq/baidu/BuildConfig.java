package cc.weldefen.gunq.baidu;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("false");

}
