package com.purplebrain.adbuddiz.sdk.exception;

/** The slot's ad is past its time. */
public final class AdExpiredException extends SlotException {
}
