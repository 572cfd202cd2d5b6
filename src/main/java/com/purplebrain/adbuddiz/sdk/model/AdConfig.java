package com.purplebrain.adbuddiz.sdk.model;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.util.Base64Util;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;
import com.purplebrain.adbuddiz.sdk.util.TimeProvider;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's settings for this app. Times and sizes are in milliseconds and bytes. The config
 * is stored Base64-encoded in "ABZ_31_cfg.abz"; fetchTime is when the backend sent it.
 */
public final class AdConfig {
	public long fetchTime = 0;
	public long maxAge = 0;
	public Collection<String> adTypes = new ArrayList<String>();
	public Collection<AdBuddizError> reportedErrors = new ArrayList<AdBuddizError>();
	public int maxRtbContentLength = 0;
	public int imageCacheMaxCount = 0;
	public int imageCacheMaxSize = 0;
	public int showDelay = 0;
	private boolean isDefault = false;

	/**
	 * Merges the JSON payload: the fields it holds replace the current ones. A payload without
	 * fetchTime, as the backend sends it, is stamped with the current time.
	 */
	public void update(String encoded) throws JSONException {
		JSONObject json = new JSONObject(encoded);
		fetchTime = json.optLong("fetchTime", TimeProvider.now().getTime());
		maxAge = json.optLong("maxAge", maxAge);
		JSONArray types = json.optJSONArray("adTypes");
		if (types != null) {
			adTypes = new ArrayList<String>();
			for (int i = 0; i < types.length(); i++) {
				adTypes.add(types.getString(i));
			}
		}
		JSONArray errors = json.optJSONArray("reportedErrors");
		if (errors != null) {
			reportedErrors = new ArrayList<AdBuddizError>();
			for (int i = 0; i < errors.length(); i++) {
				reportedErrors.add(AdBuddizError.valueOf(errors.getString(i)));
			}
		}
		maxRtbContentLength = json.optInt("maxRtbContentLength", maxRtbContentLength);
		imageCacheMaxCount = json.optInt("imageCacheMaxCount", imageCacheMaxCount);
		imageCacheMaxSize = json.optInt("imageCacheMaxSize", imageCacheMaxSize);
		showDelay = json.optInt("showDelay", showDelay);
		isDefault = json.optBoolean("default", isDefault);
	}

	/** The stored config, or null when there is none or it cannot be read. */
	public static AdConfig load() {
		String stored = FileStorage.read(AdBuddiz.getContext(), "ABZ_31_cfg.abz");
		if (stored == null) {
			return null;
		}
		try {
			AdConfig config = new AdConfig();
			config.update(Base64Util.decode(stored));
			return config;
		} catch (JSONException | IllegalArgumentException e) {
			return null;
		}
	}

	/** A default config is the backend's placeholder for an app it has no settings for yet. */
	public boolean isDefault() {
		return isDefault;
	}
}
