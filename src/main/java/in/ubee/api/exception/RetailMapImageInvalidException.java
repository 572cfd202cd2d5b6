/*
 * Error for an invalid retail map image; unlike RetailMapImageNotFoundException it extends
 * UbeeAPIException, not RetailMapException.
 */
package in.ubee.api.exception;

public class RetailMapImageInvalidException extends UbeeAPIException {
	private static final long serialVersionUID = 5135182677695492402L;

	public RetailMapImageInvalidException(String detailMessage) {
		super(detailMessage);
	}
	
	public RetailMapImageInvalidException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
