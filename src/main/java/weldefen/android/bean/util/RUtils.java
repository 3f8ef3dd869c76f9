/*
 * Looks up an R.string field by name through reflection; a missing name becomes
 * IllegalArgumentException.
 */
package weldefen.android.bean.util;

import cc.weldefen.gunq.baidu.R;

/**
 * 按名字取资源id
 */
public class RUtils {
	public static int getStringId(String name) {
		try {
			return R.string.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}
}
