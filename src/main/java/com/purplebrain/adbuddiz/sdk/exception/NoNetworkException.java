package com.purplebrain.adbuddiz.sdk.exception;

/** No network is active. */
public final class NoNetworkException extends AdBuddizException {
}
