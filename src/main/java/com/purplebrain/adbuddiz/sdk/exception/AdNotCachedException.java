package com.purplebrain.adbuddiz.sdk.exception;

/** The slot's request is still running. */
public final class AdNotCachedException extends SlotException {
}
