/*
 * Unchecked error holding only a message; callers need not declare or catch it.
 */
package in.ubee.api.exception;

public class InvalidAndroidSDKVersion extends RuntimeException {
	private static final long serialVersionUID = 8425068375794108161L;
	public InvalidAndroidSDKVersion(String message) {
		super(message);
	}
}
