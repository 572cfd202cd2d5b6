package com.purplebrain.adbuddiz.sdk.util;

import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.request.AdResult;

/** Reports an unexpected Throwable to the backend, with where it was caught and the ad, if any. */
public final class CrashReporter {
	private CrashReporter() {
	}

	public static void report(String where, AdFormat ad, Throwable t) {
		AdResult result = new AdResult();
		result.ad = ad;
		result.message = where + ": " + t;
		result.execute();
	}
}
