/*
 * Root for MRAID errors under UbeeException; the cause-only constructor reuses the cause's
 * message, so a null cause throws NullPointerException.
 */
package in.ubee.api.exception;

import in.ubee.resources.exception.UbeeException;

/**
 * Root for MRAID original exceptions.
 */
public class MraidException extends UbeeException {
	
	public MraidException(String detailMessage) {
		super(detailMessage);
	}
	
	public MraidException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

	public MraidException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

}
