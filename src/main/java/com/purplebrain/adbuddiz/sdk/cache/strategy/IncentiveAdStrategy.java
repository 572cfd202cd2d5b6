/*
 * Rewarded-video variant of AdStrategy: its ad is stored as next_incent, it reports false for
 * auto-reload and reload-on-error, and it fetches with the incentive flag set. It overrides the
 * request outcome hooks so failures also reach RewardedVideoNotifier as FETCH_VIDEO_AD errors.
 */
package com.purplebrain.adbuddiz.sdk.cache.strategy;

import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoError;
import com.purplebrain.adbuddiz.sdk.cache.AssetStreamer;
import com.purplebrain.adbuddiz.sdk.listener.RewardedVideoNotifier;
import com.purplebrain.adbuddiz.sdk.model.AdError;
import com.purplebrain.adbuddiz.sdk.request.AdFetchTask;
import com.purplebrain.adbuddiz.sdk.util.PlacementPolicy;

import java.util.Arrays;
import java.util.List;

public final class IncentiveAdStrategy extends AdStrategy {
	/**
	 * Errors in this list are reported as soon as a request fails; other errors surface later
	 * through onRequestThrottled.
	 */
	private static List<AdBuddizRewardedVideoError> retryableErrors = Arrays.asList(AdBuddizRewardedVideoError.NETWORK_TOO_SLOW, AdBuddizRewardedVideoError.UNSUPPORTED_DEVICE, AdBuddizRewardedVideoError.UNSUPPORTED_OS_VERSION);

	public IncentiveAdStrategy(AssetStreamer resourceManager) {
		super(resourceManager);
	}

	@Override
	public final String getName() {
		return "next_incent";
	}

	@Override
	public final boolean isAutoReload() {
		return false;
	}

	@Override
	public final boolean shouldReloadOnError() {
		return false;
	}

	@Override
	public final boolean isOrientationSensitive() {
		return false;
	}

	@Override
	public final PlacementPolicy getPlacementPolicy() {
		return PlacementPolicy.create(true);
	}

	@Override
	public final AdFetchTask createFetchTask() {
		// The incentive flag is the only setting that differs from the task NextAdStrategy builds.
		AdFetchTask request = new AdFetchTask();
		request.incentive = true;
		return request;
	}

	@Override
	public final void onRequestThrottled() {
		super.onRequestThrottled();
		AdError adError = new AdError(AdError.AdErrorType.FETCH_VIDEO_AD, null);
		AdBuddizRewardedVideoError error = AdBuddizRewardedVideoError.NO_MORE_AVAILABLE_ADS;
		String errorMessage = null;
		// Defaults to NO_MORE_AVAILABLE_ADS with no message; a failure recorded by onRequestError
		// replaces both, while clearRequest resets lastError so the default applies again.
		if (lastError != null) {
			error = lastError.rewardedVideoError;
			errorMessage = lastErrorMessage;
		}
		RewardedVideoNotifier.getInstance().notifyError(adError, error, errorMessage, true, true);
	}

	@Override
	public final void onRequestError(AdFetchTask currentRequest, AdFetchTask.AdRequestError type, String errorMessage) {
		// The base call runs first so lastError and lastErrorMessage are stored for a later
		// onRequestThrottled.
		super.onRequestError(currentRequest, type, errorMessage);

		AdBuddizRewardedVideoError error = type.rewardedVideoError;
		// A failure type without a rewarded-video error is only recorded, never reported here.
		if (error != null) {
			if (retryableErrors.contains(error)) {
				AdError adError = new AdError(AdError.AdErrorType.FETCH_VIDEO_AD, null);
				RewardedVideoNotifier.getInstance().notifyError(adError, error, errorMessage, true, true);
			}
		}
	}

	@Override
	public final void clearRequest(AdFetchTask currentRequest) {
		// Reported as NO_MORE_AVAILABLE_ADS with no message, since the base call has just cleared
		// the recorded error.
		super.clearRequest(currentRequest);
		AdError adError = new AdError(AdError.AdErrorType.FETCH_VIDEO_AD, null);
		AdBuddizRewardedVideoError error = AdBuddizRewardedVideoError.NO_MORE_AVAILABLE_ADS;
		RewardedVideoNotifier.getInstance().notifyError(adError, error, null, true, true);
	}
}
