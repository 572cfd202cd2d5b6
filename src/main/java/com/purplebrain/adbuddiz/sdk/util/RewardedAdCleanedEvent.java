package com.purplebrain.adbuddiz.sdk.util;

/** Posted when the files of a shown rewarded ad have been cleaned. */
public final class RewardedAdCleanedEvent {
}
