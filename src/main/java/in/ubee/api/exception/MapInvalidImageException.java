/*
 * Invalid map image error built on ModelException rather than UbeeAPIException, taking a message
 * and an optional causing exception.
 */
package in.ubee.api.exception;

import in.ubee.models.exceptions.ModelException;

public class MapInvalidImageException extends ModelException {
	private static final long serialVersionUID = -5522034854584099318L;
	
	public MapInvalidImageException(String detailMessage) {
		super(detailMessage);
	}

	public MapInvalidImageException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
