package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;
import android.net.Uri;

import com.purplebrain.adbuddiz.sdk.request.Request;

import java.net.MalformedURLException;

public final class AdUrlBuilder {
	private AdUrlBuilder() {
	}

	/** The ad's click URL, resolved against the backend, naming the app. */
	public static String build(Context context, String url) throws MalformedURLException {
		String full = Request.url(url).toString();
		return full + (full.contains("?") ? "&" : "?") + "app=" + Uri.encode(context.getPackageName());
	}
}
