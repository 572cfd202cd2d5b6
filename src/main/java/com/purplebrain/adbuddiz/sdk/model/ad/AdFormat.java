package com.purplebrain.adbuddiz.sdk.model.ad;

import com.purplebrain.adbuddiz.sdk.exception.CacheParseException;
import com.purplebrain.adbuddiz.sdk.model.AdOrientation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad as the backend sends it and as it is stored: its provider, the time it may be shown in,
 * the orientations it is for, the slot it is for (incentive) and its creatives.
 */
public abstract class AdFormat {
	/** The orientations an ad accepts. */
	public enum OrientationFilter {
		PORTRAIT, LANDSCAPE, BOTH;

		public boolean accepts(AdOrientation orientation) {
			return this == BOTH || name().equals(orientation.name());
		}
	}

	private final JSONObject json;
	private final String id;
	private final AdProvider provider;
	private final long startTime;
	private final long duration;
	private final OrientationFilter orientationFilter;
	private final List<AdCreative.CreativeEntry> resources = new ArrayList<AdCreative.CreativeEntry>();
	public boolean incentive;

	AdFormat(JSONObject json) throws JSONException {
		this.json = json;
		id = json.getString("id");
		provider = AdProvider.valueOf(json.getString("provider"));
		startTime = json.getLong("startTime");
		duration = json.getLong("duration");
		orientationFilter = OrientationFilter.valueOf(json.getString("orientation"));
		incentive = json.getBoolean("incentive");
		JSONArray list = json.getJSONArray("resources");
		for (int i = 0; i < list.length(); i++) {
			resources.add(new AdCreative.CreativeEntry(list.getJSONObject(i)));
		}
	}

	/** An ad of an unknown provider or orientation is rejected with CacheParseException. */
	public static AdFormat fromJson(JSONObject json) throws CacheParseException, JSONException {
		try {
			switch (AdProvider.valueOf(json.getString("provider"))) {
			case RTB:
				return new RtbAd(json);
			default:
				return new AdBuddizAd(json);
			}
		} catch (IllegalArgumentException e) {
			throw new CacheParseException(e.getMessage());
		}
	}

	/** The JSON the ad came from, with its creatives as they are now (cached ones name their file). */
	public JSONObject toJson() throws JSONException {
		JSONArray list = new JSONArray();
		for (AdCreative.CreativeEntry entry : resources) {
			list.put(entry.toJson());
		}
		return json.put("incentive", incentive).put("resources", list);
	}

	public String getId() {
		return id;
	}

	public AdProvider getType() {
		return provider;
	}

	/** The provider decides how an ad is validated and how its files are cached. */
	public AdProvider getFormat() {
		return provider;
	}

	public AdProvider getResourceType() {
		return provider;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return duration;
	}

	public OrientationFilter getOrientationFilter() {
		return orientationFilter;
	}

	public Collection<AdCreative.CreativeEntry> getResources() {
		return resources;
	}
}
