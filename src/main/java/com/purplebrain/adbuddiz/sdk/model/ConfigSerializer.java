/*
 * Turns an AdConfig into a JSON object with every field that AdConfig.update reads, under the same
 * keys, so update can restore each field from it.
 */
package com.purplebrain.adbuddiz.sdk.model;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Writes an AdConfig as the JSON that AdConfig.update reads back. */
public final class ConfigSerializer {
	private ConfigSerializer() {
	}

	public static JSONObject toJson(AdConfig config) throws JSONException {
		// Errors are written by name, the form that update turns back with AdBuddizError.valueOf.
		JSONArray errors = new JSONArray();
		for (AdBuddizError error : config.reportedErrors) {
			errors.put(error.name());
		}
		// fetchTime is written out, so update keeps it rather than stamping the time of loading.
		return new JSONObject()
				.put("fetchTime", config.fetchTime)
				.put("maxAge", config.maxAge)
				.put("adTypes", new JSONArray(config.adTypes))
				.put("reportedErrors", errors)
				.put("maxRtbContentLength", config.maxRtbContentLength)
				.put("imageCacheMaxCount", config.imageCacheMaxCount)
				.put("imageCacheMaxSize", config.imageCacheMaxSize)
				.put("showDelay", config.showDelay)
				.put("default", config.isDefault());
	}
}
