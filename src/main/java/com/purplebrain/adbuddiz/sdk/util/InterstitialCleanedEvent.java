package com.purplebrain.adbuddiz.sdk.util;

/** Posted when the files of a shown interstitial have been cleaned. */
public final class InterstitialCleanedEvent {
}
