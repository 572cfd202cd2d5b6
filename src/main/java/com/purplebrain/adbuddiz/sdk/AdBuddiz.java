package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.content.Context;

import com.purplebrain.adbuddiz.sdk.cache.AdManager;
import com.purplebrain.adbuddiz.sdk.cache.ConfigManager;
import com.purplebrain.adbuddiz.sdk.exception.AdBuddizException;

/**
 * The game's entry: start the SDK with the game's Activity, then ask whether an ad is ready for
 * the interstitial slot (incentive false) or the rewarded slot (incentive true). Call it on the
 * main thread.
 */
public final class AdBuddiz {
	private static Context context = null;

	private AdBuddiz() {
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Keeps the app's context, watches the orientation, fetches the config when it is missing or
	 * stale and pre-loads both slots (they wait for the config when there is none yet).
	 */
	public static void start(Activity activity) {
		context = activity.getApplicationContext();
		AdManager manager = AdManager.getInstance();
		manager.initialize(context);
		ConfigManager.getInstance().refreshIfStale();
		manager.updateSlot(context, manager.nextAdStrategy);
		manager.updateSlot(context, manager.incentiveStrategy);
	}

	public static boolean isReady(boolean incentive) {
		try {
			AdManager.getInstance().getAd(incentive);
			return true;
		} catch (AdBuddizException e) {
			return false;
		}
	}
}
