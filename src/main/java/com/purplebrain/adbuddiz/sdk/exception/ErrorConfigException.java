package com.purplebrain.adbuddiz.sdk.exception;

/** The backend refused the app with an error this SDK does not know. */
public final class ErrorConfigException extends AdBuddizException {
}
