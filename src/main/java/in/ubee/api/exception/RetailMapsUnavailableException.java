package in.ubee.api.exception;

/**
 * Exception for cases when retail maps are not available.
 *
 */
public class RetailMapsUnavailableException extends UbeeAPIException {
	private static final long serialVersionUID = 4168246617107388585L;

	/**
	 * Raised when a retail has no maps to offer.
	 */
	public RetailMapsUnavailableException(String detailMessage) {
		super(detailMessage);
	}
	
	public RetailMapsUnavailableException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
