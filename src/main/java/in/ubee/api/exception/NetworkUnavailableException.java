package in.ubee.api.exception;

/**
 * Exception for cases when there is no network available (or ready) in the device.
 *
 */
public class NetworkUnavailableException extends UbeeAPIException {
	private static final long serialVersionUID = 6679959297712544088L;

	/**
	 * Raised when there is no usable network, before a request is made.
	 */
	public NetworkUnavailableException() {
		super();
	}
	
	public NetworkUnavailableException(String detailMessage) {
		super(detailMessage);
	}
	
	public NetworkUnavailableException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
