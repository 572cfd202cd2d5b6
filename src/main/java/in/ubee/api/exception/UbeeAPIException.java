package in.ubee.api.exception;

import in.ubee.resources.exception.UbeeException;

/**
 * Base API exception.
 * Use as superclass of other exceptions for better error handling.
 *
 */
public class UbeeAPIException extends UbeeException {
	/**
	 * Common parent, so a single catch of this type handles all API errors except
	 * GeofenceException, MraidException, MapInvalidImageException and InvalidAndroidSDKVersion.
	 */
	private static final long serialVersionUID = 379313514765849112L;
	
	/**
	 * Default constructor.
	 */
	public UbeeAPIException() {
		super();
	}
	/**
	 * Constructor with a String.
	 * @param detailMessage Text with details of the cause for this exception.
	 */
	public UbeeAPIException(String detailMessage) {
		super(detailMessage);
	}
	/**
	 * Constructor with a String and an exception cause.
	 * @param detailMessage Text with details of the cause for this exception.
	 * @param cause Exception as root from this error to be identified.
	 */
	public UbeeAPIException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
