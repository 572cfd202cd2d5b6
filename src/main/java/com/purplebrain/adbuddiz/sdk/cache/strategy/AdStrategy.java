/*
 * Holds one kind of ad's next ad to show and the state of its fetch request, with subclasses
 * supplying the storage name, reload rules and fetch task. The next ad lives in memory and is
 * mirrored to a Base64-encoded JSON file named by getName; getNextAd loads it lazily and setNextAd
 * keeps both copies in step. Request outcomes clear the ad and pause the strategy, and
 * discardNextAd asks the AssetStreamer to drop its resources unless another strategy's next ad
 * still uses them.
 */
package com.purplebrain.adbuddiz.sdk.cache.strategy;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.cache.AssetStreamer;
import com.purplebrain.adbuddiz.sdk.exception.CacheParseException;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.request.AdFetchTask;
import com.purplebrain.adbuddiz.sdk.util.AdLog;
import com.purplebrain.adbuddiz.sdk.util.Base64Util;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;
import com.purplebrain.adbuddiz.sdk.util.PlacementPolicy;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdStrategy {
	private AssetStreamer resourceManager = null;

	public AdFormat nextAd = null;
	public boolean paused = false;
	public AdFetchTask.AdRequestError lastError = null;
	public String lastErrorMessage = null;
	/**
	 * Guards currentRequest only; the other public fields are written without it.
	 */
	public Object lock = new Object();
	public AdFetchTask currentRequest = null;
	public boolean fetching = false;
	public boolean failed = false;

	abstract public String getName();

	abstract public boolean isAutoReload();

	abstract public boolean shouldReloadOnError();

	abstract public boolean isOrientationSensitive();

	abstract public PlacementPolicy getPlacementPolicy();

	abstract public AdFetchTask createFetchTask();

	protected AdStrategy(AssetStreamer resourceManager) {
		this.resourceManager = resourceManager;
	}

	private AdFormat loadNextAd(Context context) throws JSONException {
		AdFormat ad = null;
		String adString = FileStorage.read(context, getName());
		// No file means no cached ad; a stored ad that raises CacheParseException also yields null
		// while its file stays in place.
		if (adString != null) {
			try {
				adString = Base64Util.decode(adString);
				ad = AdFormat.fromJson(new JSONObject(adString));
			} catch (CacheParseException e) {
				ad = null;
			}
		}
		return ad;
	}

	public final AdFormat getNextAd(Context context) {
		if (nextAd == null) {
			try {
				nextAd = loadNextAd(context);
			} catch (JSONException e) {
				// Unparseable JSON deletes the file so later calls do not fail on it again; nextAd
				// stays null.
				FileStorage.delete(context, getName());
			}
		}
		return nextAd;
	}

	public final void saveNextAd(Context context, AdFormat newAd) throws JSONException {
		String adString = Base64Util.encode(newAd.toJson().toString());
		FileStorage.write(context, getName(), adString);
	}

	public final void setNextAd(AdFormat newAd) {
		try {
			nextAd = newAd;
			if (newAd != null) {
				saveNextAd(AdBuddiz.getContext(), newAd);
			} else {
				FileStorage.delete(AdBuddiz.getContext(), getName());
			}
		} catch (JSONException e) {
			nextAd = null;
			FileStorage.delete(AdBuddiz.getContext(), getName());
			AdLog.error("ABAdManager.setNextAdToShowAndSaveOnDisk() Exception :", e);
		}
	}

	public void clearRequest(AdFetchTask currentRequest) {
		setNextAd(null);
		paused = true;
		lastError = null;
		lastErrorMessage = null;

		synchronized (lock) {
			// Only the finishing request clears the slot, so a stale request completing late does
			// not drop a newer one.
			if (this.currentRequest == currentRequest) {
				this.currentRequest = null;
			}
		}
	}

	public void onRequestThrottled() {
	}

	public void onRequestError(AdFetchTask currentRequest, AdFetchTask.AdRequestError type, String errorMessage) {
		setNextAd(null);
		paused = true;
		lastError = type;
		lastErrorMessage = errorMessage;

		synchronized (lock) {
			// On error, any other request still in flight is cancelled, and the slot is emptied
			// either way.
			if (this.currentRequest != null && this.currentRequest != currentRequest) {
				this.currentRequest.cancel();
			}
			this.currentRequest = null;
		}
	}

	public final void discardNextAd(Collection<AdStrategy> strategies) {
		Collection<AdFormat> keepAds = new ArrayList<AdFormat>();
		for (AdStrategy adStrategy : strategies) {
			// Other strategies' next ads are kept because they may share cached resources with
			// this one; this strategy's own ad is cleaned, then cleared from memory and disk.
			if (adStrategy != this) {
				if (adStrategy.nextAd != null) {
					keepAds.add(adStrategy.nextAd);
				}
			}
		}
		resourceManager.cleanCache(nextAd, keepAds);
		setNextAd(null);
	}
}
