package com.purplebrain.adbuddiz.sdk;

/** The game's listener for the rewarded slot: it hears why no rewarded ad can be had. */
public interface AdBuddizRewardedVideoDelegate {
	void didFail(AdBuddizRewardedVideoError error);
}
