package com.purplebrain.adbuddiz.sdk.listener;

import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoError;
import com.purplebrain.adbuddiz.sdk.model.AdError;
import com.purplebrain.adbuddiz.sdk.util.AdLog;

/** Hands the rewarded slot's errors to the game's delegate (AdBuddiz.setRewardedVideoDelegate). */
public final class RewardedVideoNotifier {
	private static RewardedVideoNotifier instance = null;

	public AdBuddizRewardedVideoDelegate delegate = null;

	public static synchronized RewardedVideoNotifier getInstance() {
		if (instance == null) {
			instance = new RewardedVideoNotifier();
		}
		return instance;
	}

	/** log writes the error to the log; notify tells the delegate, when there is one. */
	public void notifyError(AdError adError, AdBuddizRewardedVideoError error, String message, boolean log, boolean notify) {
		if (log) {
			AdLog.warn("Rewarded video " + adError.type + ": " + error + (message == null ? "" : " (" + message + ")"));
		}
		if (notify && delegate != null) {
			delegate.didFail(error);
		}
	}
}
