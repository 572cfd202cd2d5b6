package com.purplebrain.adbuddiz.sdk.util.storage;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.util.Base64Util;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;

import org.json.JSONArray;
import org.json.JSONException;

/** A stored list (Base64 JSON), such as "aia", the ids of the apps that ads found installed. */
public final class InstalledAppsStore {
	private InstalledAppsStore() {
	}

	/** The stored list, or an empty one. */
	public static JSONArray load(Context context, String name) throws JSONException {
		String stored = FileStorage.read(context, name);
		return stored == null ? new JSONArray() : new JSONArray(Base64Util.decode(stored));
	}

	public static void save(Context context, String name, JSONArray list) throws JSONException {
		FileStorage.write(context, name, Base64Util.encode(list.toString()));
	}
}
