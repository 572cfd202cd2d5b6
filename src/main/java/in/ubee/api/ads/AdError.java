/*
 * Names the ways an ad request can fail, and toString gives each a readable text. fromThrowable
 * maps an exception to a code by instanceof checks in a fixed order, so the first matching type
 * wins. Any throwable that matches no branch, including null, becomes INTERNAL_ERROR with a logged
 * warning. fromThrowable never returns GOOGLE_PLAY_SERVICES_NOT_FOUND or INVALID_SDK_VERSION.
 */
package in.ubee.api.ads;

import in.ubee.api.exception.AdvertisementRequestException;
import in.ubee.api.exception.AdvertisementsUnavailableException;
import in.ubee.private_.AuthorizationException;
import in.ubee.private_.Logger;
import in.ubee.private_.NetworkException;
import in.ubee.private_.RequestTimeoutException;
import in.ubee.resources.exception.UbeeException;

public enum AdError {
	NO_FILL("No Fill"),
	REQUEST_INVALID("Request Invalid"),
	NETWORK_NOT_AVAILABLE("Network not available"),
	UNAUTHORIZED("Unauthorized"),
	INTERNAL_ERROR("Internal Error"),
	TIMEOUT("Timeout"),
	GOOGLE_PLAY_SERVICES_NOT_FOUND("GooglePlayServices not found"),
	INVALID_SDK_VERSION("Android SDK version bellow 14");
	
	private String value;
	
	private AdError(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
	
	public static AdError fromThrowable(Throwable e) {
		AdError error = null;
		
		if (e instanceof RequestTimeoutException) {
			error = AdError.TIMEOUT;
		} else if (e instanceof AdvertisementRequestException) {				
			// Request-invalid and authorization failures log the formatted message, while timeout,
			// network and no-fill failures map silently.
			Logger.warn(UbeeException.getFormattedMessage(e));
			
			error = AdError.REQUEST_INVALID;
		} else if (e instanceof NetworkException) {
			error = AdError.NETWORK_NOT_AVAILABLE;
		} else if (e instanceof AdvertisementsUnavailableException) {
			error = AdError.NO_FILL;
		} else if (e instanceof AuthorizationException) {
			Logger.warn(UbeeException.getFormattedMessage(e));
			
			error = AdError.UNAUTHORIZED;
		} else {
			Logger.warn("AdRequest has failed with error: " + UbeeException.getFormattedMessage(e));
			
			error = AdError.INTERNAL_ERROR;
		}
		
		return error;
	}
}
