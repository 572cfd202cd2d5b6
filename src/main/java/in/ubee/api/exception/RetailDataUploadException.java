/*
 * Exception for failed retail data uploads, with an ErrorHandler that turns server error codes
 * into it.
 */
package in.ubee.api.exception;

import in.ubee.resources.exception.ErrorHandler;
import in.ubee.resources.exception.UbeeException;

public class RetailDataUploadException extends UbeeAPIException {
	private static final long serialVersionUID = -1710324745435941671L;

	public RetailDataUploadException(String detailMessage) {
		super(detailMessage);
	}

	public RetailDataUploadException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}

	// Errors
	protected static final String CROWD_FINGERPRINT = "crowd_fingerprint";
	protected static final String CROWD_FINGERPRINT_INVALILD = "crowd_fingerprint.invalid";
	protected static final String RETAIL_NOT_FOUND_ERROR = "missing_params.retail"; // data missing for this retail

	/**
	 * shouldHandler claims only the exact code crowd_fingerprint; a null code throws
	 * NullPointerException from equals.
	 */
	public static final ErrorHandler ERROR_HANDLER = new ErrorHandler() {
		@Override
		public boolean shouldHandler(String codeError) {
			return codeError.equals(CROWD_FINGERPRINT);
		}

		@Override
		public void handle(String codeError) throws UbeeException {
			// Both paths throw RetailDataUploadException with the message "Invalid data sent":
			// first for crowd_fingerprint.invalid, then for any other code, so handle always
			// throws.
			if (codeError.equals(RetailDataUploadException.CROWD_FINGERPRINT_INVALILD)) {
				throw new RetailDataUploadException("Invalid data sent");
			}
			throw new RetailDataUploadException("Invalid data sent");
		}
	};
}
