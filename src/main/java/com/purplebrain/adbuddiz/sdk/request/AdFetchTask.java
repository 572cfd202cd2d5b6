package com.purplebrain.adbuddiz.sdk.request;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoError;
import com.purplebrain.adbuddiz.sdk.exception.CacheParseException;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.util.device.OrientationChecker;
import com.purplebrain.adbuddiz.sdk.util.storage.InstalledAppsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backend for the next ad of a slot, naming the ad shown last and the apps found
 * installed ("aia"). 204 means the backend has no ad; an "error" in the answer names an
 * AdRequestError.
 */
public final class AdFetchTask extends Request {
	public interface FetchListener {
		/** The backend answered with no ad. */
		void onFetchSucceeded(AdFetchTask task);

		void onAdReceived(AdFetchTask task, AdFormat ad);

		void onAdError(AdFetchTask task, AdRequestError error, String message);
	}

	/** Why a fetch failed, and what the rewarded slot tells the game about it. */
	public enum AdRequestError {
		NETWORK_TOO_SLOW(AdBuddizRewardedVideoError.NETWORK_TOO_SLOW),
		UNSUPPORTED_DEVICE(AdBuddizRewardedVideoError.UNSUPPORTED_DEVICE),
		UNSUPPORTED_OS_VERSION(AdBuddizRewardedVideoError.UNSUPPORTED_OS_VERSION),
		SERVER_ERROR(null);

		public final AdBuddizRewardedVideoError rewardedVideoError;

		AdRequestError(AdBuddizRewardedVideoError rewardedVideoError) {
			this.rewardedVideoError = rewardedVideoError;
		}
	}

	public boolean incentive = false;
	public AdFormat previousAd = null;
	public FetchListener fetchListener = null;

	@Override
	String path() {
		return "ad";
	}

	@Override
	JSONObject body() throws JSONException {
		return super.body().put("incentive", incentive)
				.put("previousAd", previousAd == null ? JSONObject.NULL : previousAd.getId())
				.put("installed", InstalledAppsStore.load(AdBuddiz.getContext(), "aia"))
				.put("orientation", OrientationChecker.getOrientation().name());
	}

	@Override
	void onResponse(int code, String response) {
		if (code == 204) {
			fetchListener.onFetchSucceeded(this);
		} else if (code == -1) {
			fetchListener.onAdError(this, AdRequestError.NETWORK_TOO_SLOW, "No answer from the server.");
		} else if (code != 200) {
			fetchListener.onAdError(this, AdRequestError.SERVER_ERROR, "HTTP " + code);
		} else {
			try {
				JSONObject json = new JSONObject(response);
				if (json.has("error")) {
					fetchListener.onAdError(this, AdRequestError.valueOf(json.getString("error")), json.optString("message", null));
				} else {
					fetchListener.onAdReceived(this, AdFormat.fromJson(json));
				}
			} catch (JSONException | CacheParseException | IllegalArgumentException e) {
				fetchListener.onAdError(this, AdRequestError.SERVER_ERROR, e.toString());
			}
		}
	}
}
