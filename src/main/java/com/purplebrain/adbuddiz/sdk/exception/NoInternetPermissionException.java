package com.purplebrain.adbuddiz.sdk.exception;

/** The app lacks the INTERNET permission. */
public final class NoInternetPermissionException extends AdBuddizException {
}
