package com.purplebrain.adbuddiz.sdk;

/** Why the rewarded slot has no ad, as told to the game's rewarded-video delegate. */
public enum AdBuddizRewardedVideoError {
	NETWORK_TOO_SLOW, UNSUPPORTED_DEVICE, UNSUPPORTED_OS_VERSION, NO_MORE_AVAILABLE_ADS
}
