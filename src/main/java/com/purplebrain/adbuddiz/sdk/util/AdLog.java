package com.purplebrain.adbuddiz.sdk.util;

import android.util.Log;

/** The SDK's log, under the tag "AdBuddiz". */
public final class AdLog {
	private AdLog() {
	}

	public static void error(String message, Throwable t) {
		Log.e("AdBuddiz", message, t);
	}

	public static void warn(String message) {
		Log.w("AdBuddiz", message);
	}
}
