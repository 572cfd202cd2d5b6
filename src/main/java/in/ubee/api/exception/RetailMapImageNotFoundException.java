/*
 * Thrown by RetailMapException's handler for retail_map.vectorial_image_not_found; it takes only a
 * message.
 */
package in.ubee.api.exception;

public class RetailMapImageNotFoundException extends RetailMapException {

	private static final long serialVersionUID = -5522034854584099318L;

	public RetailMapImageNotFoundException(String detailMessage) {
		super(detailMessage);
	}

}
