package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.purplebrain.adbuddiz.sdk.cache.AdManager;
import com.purplebrain.adbuddiz.sdk.cache.ConfigManager;
import com.purplebrain.adbuddiz.sdk.display.AdBuddizActivity;
import com.purplebrain.adbuddiz.sdk.exception.AdBuddizException;
import com.purplebrain.adbuddiz.sdk.listener.RewardedVideoNotifier;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.util.AdLog;

import org.json.JSONException;

/**
 * The game's entry: start the SDK with the game's Activity, then ask whether an ad is ready for
 * the interstitial slot (incentive false) or the rewarded slot (incentive true) and show it. The
 * rewarded slot's errors go to the delegate the game sets. Call it on the main thread.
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

	/**
	 * Takes the slot's ad (the slot then asks for the next one, if it does so after a show) and
	 * shows it in AdBuddizActivity. Without a ready ad it shows nothing, logs why and returns false.
	 */
	public static boolean show(Activity activity, boolean incentive) {
		try {
			AdFormat ad = AdManager.getInstance().prepareAd(activity, incentive);
			activity.startActivity(new Intent(activity, AdBuddizActivity.class).putExtra("ad", ad.toJson().toString())
					.putExtra("tag", incentive ? "rewarded" : "interstitial"));
			return true;
		} catch (AdBuddizException e) {
			AdLog.warn("No ad shown: " + e);
			return false;
		} catch (JSONException e) {
			AdLog.error("No ad shown", e);
			return false;
		}
	}

	public static void setRewardedVideoDelegate(AdBuddizRewardedVideoDelegate delegate) {
		RewardedVideoNotifier.getInstance().delegate = delegate;
	}
}
