package com.purplebrain.adbuddiz.sdk.cache.strategy;

import com.purplebrain.adbuddiz.sdk.cache.AssetStreamer;
import com.purplebrain.adbuddiz.sdk.request.AdFetchTask;
import com.purplebrain.adbuddiz.sdk.util.PlacementPolicy;

/**
 * Strategy for the ad slot stored under "next". Its requests are not rewarded and it asks for a
 * new ad after each show.
 */
public final class NextAdStrategy extends AdStrategy {
	public NextAdStrategy(AssetStreamer resourceManager) {
		super(resourceManager);
	}

	@Override
	public final String getName() {
		return "next";
	}

	@Override
	public final boolean shouldCacheAfterShow() {
		return true;
	}

	@Override
	public final boolean isIncentivized() {
		return true;
	}

	@Override
	public final boolean isSkippable() {
		return true;
	}

	@Override
	public final PlacementPolicy getRequestPolicy() {
		return PlacementPolicy.create(false);
	}

	@Override
	public final AdFetchTask createRequest() {
		AdFetchTask request = new AdFetchTask();
		request.rewarded = false;
		return request;
	}
}
