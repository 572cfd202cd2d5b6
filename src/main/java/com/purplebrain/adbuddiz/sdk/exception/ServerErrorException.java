package com.purplebrain.adbuddiz.sdk.exception;

/** The backend failed to answer the last config request. */
public final class ServerErrorException extends AdBuddizException {
}
