package com.purplebrain.adbuddiz.sdk.util;

/** Reads the error that the backend sends Base64-encoded with a 403: the name of an AdBuddizError. */
public final class ErrorDecoder {
	private ErrorDecoder() {
	}

	/** Null when there is no message or it is not Base64. */
	public static String decode(String message) {
		if (message == null) {
			return null;
		}
		try {
			return Base64Util.decode(message.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
