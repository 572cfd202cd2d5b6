package com.purplebrain.adbuddiz.sdk.model.ad;

import com.purplebrain.adbuddiz.sdk.model.AdOrientation;

import org.json.JSONException;
import org.json.JSONObject;

/** The creatives of an ad. */
public final class AdCreative {
	private AdCreative() {
	}

	public enum CreativeType {
		MEDIA
	}

	/**
	 * One creative for one orientation: either inline content or a file to download from url,
	 * which is named in file once it is cached.
	 */
	public static final class CreativeEntry {
		public final CreativeType type;
		public final AdOrientation orientation;
		public final String url;
		private final String content;
		public String file;

		CreativeEntry(JSONObject json) throws JSONException {
			type = CreativeType.valueOf(json.getString("type"));
			orientation = AdOrientation.valueOf(json.getString("orientation"));
			url = json.optString("url", null);
			content = json.optString("content", null);
			file = json.optString("file", null);
		}

		JSONObject toJson() throws JSONException {
			return new JSONObject().put("type", type.name()).put("orientation", orientation.name())
					.putOpt("url", url).putOpt("content", content).putOpt("file", file);
		}

		public boolean isStoredOnDisk() {
			return file != null;
		}

		public String getContent() {
			return content;
		}
	}
}
