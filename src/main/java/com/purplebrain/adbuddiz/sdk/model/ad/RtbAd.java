package com.purplebrain.adbuddiz.sdk.model.ad;

import org.json.JSONException;
import org.json.JSONObject;

/** An ad won by real-time bidding: its content is HTML. */
public final class RtbAd extends AdFormat {
	public final String content;

	RtbAd(JSONObject json) throws JSONException {
		super(json);
		content = json.getString("content");
	}
}
