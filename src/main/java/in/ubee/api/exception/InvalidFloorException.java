/*
 * API exception for an invalid floor, built from a message and optionally the exception that
 * caused it.
 */
package in.ubee.api.exception;

public class InvalidFloorException extends UbeeAPIException {
	private static final long serialVersionUID = 4168246617107388585L;

	public InvalidFloorException(String detailMessage) {
		super(detailMessage);
	}
	
	public InvalidFloorException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
