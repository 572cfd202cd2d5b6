package com.purplebrain.adbuddiz.sdk.exception;

/** The slot is paused: the backend had no ad for it. */
public final class NoAdAvailableException extends SlotException {
}
