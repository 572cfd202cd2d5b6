package com.purplebrain.adbuddiz.sdk.exception;

/** The slot has no ad and no request. */
public final class NoAdsLoadedException extends SlotException {
}
