package in.ubee.api.exception;

/**
 * Exception for cases when the service is not available to be used.
 *
 */
public class UbeeUnavailableException extends UbeeAPIException {
	private static final long serialVersionUID = 5832245813862527327L;

	/**
	 * Default constructor. 
	 */
	public UbeeUnavailableException() {
		// Raised when the service refuses use, for example because it is disabled. This
		// constructor leaves both the message and the cause null.
		super();
	}
	
	/**
	 * Constructor with a String information about the error.
	 * @param detailMessage Text containing details for this error. 
	 */
	public UbeeUnavailableException(String detailMessage) {
		super(detailMessage);
	}
	
	/**
	 * Constructor with a String information about the error and the
	 * cause for this exception (Inner exception).
	 * 
	 * @param detailMessage Text containing details for this error.
	 * @param cause Exception that generated this exception.
	 */
	public UbeeUnavailableException(String detailMessage, Exception cause) {
		// Keeps the original exception as the cause so that its stack trace is not lost.
		super(detailMessage, cause);
	}
}
