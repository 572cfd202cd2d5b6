package com.purplebrain.adbuddiz.sdk.exception;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;

/** Why the SDK cannot go on: the subclass names the state, or the backend gave an AdBuddizError. */
public class AdBuddizException extends Exception {
	public AdBuddizException() {
	}

	public AdBuddizException(AdBuddizError error) {
		super(error.name());
	}

	protected AdBuddizException(String message) {
		super(message);
	}
}
