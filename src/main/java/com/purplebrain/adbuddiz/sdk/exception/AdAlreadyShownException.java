package com.purplebrain.adbuddiz.sdk.exception;

import com.purplebrain.adbuddiz.sdk.request.AdFetchTask;

/** The slot holds the error of its last fetch. */
public final class AdAlreadyShownException extends SlotException {
	public AdAlreadyShownException(AdFetchTask.AdRequestError error, String message) {
		super(error + ": " + message);
	}
}
