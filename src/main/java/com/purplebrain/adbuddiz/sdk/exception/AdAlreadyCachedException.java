package com.purplebrain.adbuddiz.sdk.exception;

/** The config is the backend's default one, with which no ad is requested. */
public final class AdAlreadyCachedException extends AdBuddizException {
}
