package com.purplebrain.adbuddiz.sdk.util;

/**
 * The request throttle of a slot: a paused slot is not asked for again until the minimum interval
 * has passed since its last request. There is one policy per slot.
 */
public final class PlacementPolicy {
	private static PlacementPolicy interstitial = null;
	private static PlacementPolicy incentive = null;

	public Long lastRequestTime = null;

	private PlacementPolicy() {
	}

	public static long getMinRequestInterval() {
		return 30000;
	}

	public static synchronized PlacementPolicy create(boolean isIncentive) {
		if (isIncentive) {
			if (incentive == null) {
				incentive = new PlacementPolicy();
			}
			return incentive;
		}
		if (interstitial == null) {
			interstitial = new PlacementPolicy();
		}
		return interstitial;
	}
}
