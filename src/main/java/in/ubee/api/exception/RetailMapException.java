/*
 * Root exception for retail map errors; its ErrorHandler maps retail map error codes to this class
 * or one of its two subclasses, always by throwing.
 */
package in.ubee.api.exception;

import in.ubee.resources.exception.ErrorHandler;
import in.ubee.resources.exception.UbeeException;

/**
 * Root for retail map exceptions.
 *
 */
public class RetailMapException extends UbeeAPIException {
	private static final long serialVersionUID = 7831428233871175099L;

	public RetailMapException(String detailMessage) {
		super(detailMessage);
	}
	
	public RetailMapException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}

	
	// Errores
	
	protected static final String RETAIL_MAP = "retail_map";
	protected static final String RETAIL_MAP_NOT_FOUND_ERROR = "retail_map.not_found";
	protected static final String RETAIL_MAP_VETORIAL_IMAGE_FOUND_ERROR = "retail_map.vectorial_image_not_found"; // not found
	
	/**
	 * shouldHandler claims only the exact code retail_map; calling equals on a null code throws
	 * NullPointerException.
	 */
	public static final ErrorHandler ERROR_HANDLER = new ErrorHandler() {
		@Override
		public boolean shouldHandler(String codeError) {
			return codeError.equals(RETAIL_MAP);
		}

		@Override
		public void handle(String codeError) throws UbeeException {
			// E.g. retail_map.not_found gives RetailMapNotFoundException,
			// retail_map.vectorial_image_not_found gives RetailMapImageNotFoundException, and any
			// other code, including retail_map itself, gives RetailMapException with an empty
			// message.
			switch (codeError) {
			case RetailMapException.RETAIL_MAP_NOT_FOUND_ERROR:
				throw new RetailMapNotFoundException("Retail map not found");
			case RetailMapException.RETAIL_MAP_VETORIAL_IMAGE_FOUND_ERROR:
				throw new RetailMapImageNotFoundException("RetailMap image not found");
			default:
				throw new RetailMapException("");
			}
		}
	};
	
}
