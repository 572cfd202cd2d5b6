/*
 * Exception for retail errors, plus an ErrorHandler that maps retail error codes to it or to its
 * not-found subclass.
 */
package in.ubee.api.exception;

import in.ubee.resources.exception.ErrorHandler;
import in.ubee.resources.exception.UbeeException;

public class RetailException extends UbeeAPIException {
	private static final long serialVersionUID = 7831428233871175099L;

	public RetailException(String detailMessage) {
		super(detailMessage);
	}
	
	public RetailException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}

	
	// Errores
	
	protected static final String RETAIL = "retail";
	protected static final String RETAIL_NOT_FOUND_ERROR = "retail.not_found"; // not found
	
	/**
	 * shouldHandler claims only the exact code retail.
	 */
	public static final ErrorHandler ERROR_HANDLER = new ErrorHandler() {
		@Override
		public boolean shouldHandler(String codeError) {
			return codeError.equals(RETAIL);
		}

		@Override
		public void handle(String codeError) throws UbeeException {
			// Only retail.not_found yields RetailNotFoundException; any other code, including
			// retail, yields RetailException. Both carry an empty message, and handle always
			// throws.
			if (codeError.equals(RetailException.RETAIL_NOT_FOUND_ERROR)) {
				throw new RetailNotFoundException("");
			} 
			throw new RetailException("");
		}
	};
}
