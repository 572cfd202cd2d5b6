package com.purplebrain.adbuddiz.sdk.exception;

/** A stored or received ad that is not of a known kind. */
public final class CacheParseException extends Exception {
	public CacheParseException(String message) {
		super(message);
	}
}
