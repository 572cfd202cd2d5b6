/*
 * Advertisement error for a bad request; AdvertisementException's handler throws it with "Invalid
 * AdType requested" for invalid_style_type.
 */
package in.ubee.api.exception;

public class AdvertisementRequestException extends AdvertisementException {
	private static final long serialVersionUID = -7012442823974304425L;

	public AdvertisementRequestException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
	
	public AdvertisementRequestException(String detailMessage) {
		super(detailMessage);
	}

}
