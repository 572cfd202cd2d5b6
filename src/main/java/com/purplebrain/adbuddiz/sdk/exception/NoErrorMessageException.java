package com.purplebrain.adbuddiz.sdk.exception;

/** The backend refused the app without a readable error. */
public final class NoErrorMessageException extends AdBuddizException {
}
