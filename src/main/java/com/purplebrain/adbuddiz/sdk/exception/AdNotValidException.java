package com.purplebrain.adbuddiz.sdk.exception;

/** The ad cannot be shown in the screen's orientation, or its creatives are not cached yet. */
public final class AdNotValidException extends AdBuddizException {
}
