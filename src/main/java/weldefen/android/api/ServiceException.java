/*
 * Carries the msg text of a server answer whose code is not 0.
 */
package weldefen.android.api;

/**
 * 服务器返回的错误
 */
public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}
