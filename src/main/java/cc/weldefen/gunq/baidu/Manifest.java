/*
 * Holds the name of one custom permission as a string constant.
 */
package cc.weldefen.gunq.baidu;

public final class Manifest {
	public static final class permission {
		public static final String DEVICE_STATE = "com.ut.permission.DEVICE_STATE";
	}

}
