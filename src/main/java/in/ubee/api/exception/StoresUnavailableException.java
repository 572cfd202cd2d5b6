package in.ubee.api.exception;

/**
 * Exception for cases when stores for a retail
 * are not available.
 */
public class StoresUnavailableException extends UbeeAPIException {
	private static final long serialVersionUID = 2844221994927641915L;

	/**
	 * Raised when a retail offers no stores.
	 */
	public StoresUnavailableException(String detailMessage) {
		super(detailMessage);
	}
	
	public StoresUnavailableException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
