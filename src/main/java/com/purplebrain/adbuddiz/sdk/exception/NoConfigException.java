package com.purplebrain.adbuddiz.sdk.exception;

/** No config has been fetched yet. */
public final class NoConfigException extends AdBuddizException {
}
