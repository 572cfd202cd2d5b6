/*
 * Default variant of AdStrategy: its ad is stored as next, it reports true for auto-reload,
 * reload-on-error and orientation sensitivity, and it fetches without the incentive flag. It keeps
 * the base request outcome hooks unchanged.
 */
package com.purplebrain.adbuddiz.sdk.cache.strategy;

import com.purplebrain.adbuddiz.sdk.cache.AssetStreamer;
import com.purplebrain.adbuddiz.sdk.request.AdFetchTask;
import com.purplebrain.adbuddiz.sdk.util.PlacementPolicy;

public final class NextAdStrategy extends AdStrategy {
	public NextAdStrategy(AssetStreamer resourceManager) {
		super(resourceManager);
	}

	@Override
	public final String getName() {
		return "next";
	}

	@Override
	public final boolean isAutoReload() {
		return true;
	}

	@Override
	public final boolean shouldReloadOnError() {
		return true;
	}

	@Override
	public final boolean isOrientationSensitive() {
		return true;
	}

	@Override
	public final PlacementPolicy getPlacementPolicy() {
		return PlacementPolicy.create(false);
	}

	@Override
	public final AdFetchTask createFetchTask() {
		AdFetchTask request = new AdFetchTask();
		request.incentive = false;
		return request;
	}
}
