/*
 * Base exception for advertisement errors; its ErrorHandler first claims a code in shouldHandler,
 * then handle maps that code to this class or a subclass, always by throwing.
 */
package in.ubee.api.exception;

import in.ubee.resources.exception.ErrorHandler;
import in.ubee.resources.exception.UbeeException;

import org.json.JSONObject;

/**
 * Root for advertisement exceptions.
 */
public class AdvertisementException extends UbeeAPIException {
	private static final long serialVersionUID = 841726579282987656L;

	public AdvertisementException(String detailMessage) {
		super(detailMessage);
	}
	
	public AdvertisementException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}

	/**
	 * Neither constructor sets it, so it stays null until setExtras is called.
	 */
	private JSONObject extras;

	/**
	 * The body of the error response, which may carry the ad "config"; null when there was none.
	 */
	public JSONObject getExtras() {
		return extras;
	}

	public void setExtras(JSONObject extras) {
		this.extras = extras;
	}

	// Errors

	protected static final String ADVERTISEMENT = "advertisement";
	protected static final String ADVERTISEMENT_IMAGE_TOKEN = "adv_img_view_token";
	protected static final String ADVERTISEMENT_CLICK_TOKEN = "adv_clk_token";
	protected static final String ADVERTISEMENT_UNAVAILABLE = "advertisement.no_ad_available";
	protected static final String AVERTISEMENT_INVALID_AD_TYPE = "advertisement.invalid_style_type";
	protected static final String AVERTISEMENT_INVALID_APP = "advertisement.invalid_app";
	
	/**
	 * shouldHandler accepts only the three exact codes advertisement, adv_img_view_token and
	 * adv_clk_token; a null code throws NullPointerException, since equals is called on it.
	 */
	public static final ErrorHandler ERROR_HANDLER = new ErrorHandler() {
		@Override
		public boolean shouldHandler(String codeError) {
			return codeError.equals(ADVERTISEMENT) ||
					codeError.equals(ADVERTISEMENT_IMAGE_TOKEN) ||
					codeError.equals(ADVERTISEMENT_CLICK_TOKEN);
		}

		@Override
		public void handle(String codeError) throws UbeeException {
			// handle never returns normally. E.g. "advertisement.no_ad_available" throws
			// AdvertisementsUnavailableException, while "advertisement" matches no case and falls
			// to default with the message "Advertisement request error: advertisement". A null
			// code makes the string switch throw NullPointerException.
			switch (codeError) {
			case AdvertisementException.ADVERTISEMENT_UNAVAILABLE:
				throw new AdvertisementsUnavailableException();
			case AdvertisementException.AVERTISEMENT_INVALID_AD_TYPE:
				throw new AdvertisementRequestException("Invalid AdType requested");
			case AdvertisementException.AVERTISEMENT_INVALID_APP:
				throw new AdvertisementException("Invalid application");
			default:
				throw new AdvertisementException("Advertisement request error: " + codeError);
			}
		}
	};
}
