package com.purplebrain.adbuddiz.sdk;

/**
 * Errors named by the backend: reported to it (INVALID_AD, when the config asks for it) or sent
 * back encoded with a 403 (APP_REFUSED, an app the backend does not serve).
 */
public enum AdBuddizError {
	INVALID_AD, APP_REFUSED
}
