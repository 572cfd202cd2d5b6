/*
 * API exception for when no route is available, built from a message and optionally the exception
 * that caused it.
 */
package in.ubee.api.exception;

public class RouteUnavailableException extends UbeeAPIException {
	private static final long serialVersionUID = -5077460856947818241L;

	public RouteUnavailableException(String detailMessage) {
		super(detailMessage);
	}
	
	public RouteUnavailableException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
