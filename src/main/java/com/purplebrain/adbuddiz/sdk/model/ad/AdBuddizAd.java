package com.purplebrain.adbuddiz.sdk.model.ad;

import org.json.JSONException;
import org.json.JSONObject;

/** AdBuddiz's own image ad for an app; a tap opens url (relative to the backend) in a web view. */
public final class AdBuddizAd extends InstalledAppsAd {
	public final String url;

	AdBuddizAd(JSONObject json) throws JSONException {
		super(json);
		url = json.getString("url");
	}
}
