package com.purplebrain.adbuddiz.sdk.model.ad;

import org.json.JSONException;
import org.json.JSONObject;

/** An ad for an app: it is not shown on a device that already has the app. */
public abstract class InstalledAppsAd extends AdFormat {
	public final String packageName;
	public final String appId;

	InstalledAppsAd(JSONObject json) throws JSONException {
		super(json);
		packageName = json.getString("packageName");
		appId = json.getString("appId");
	}
}
