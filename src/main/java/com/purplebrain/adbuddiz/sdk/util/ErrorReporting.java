/*
 * Reports one ad to the backend as INVALID_AD through an AdResult with a fixed message. The call
 * returns at once, since execute sends on its own thread and the answer is not read.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.request.AdResult;

public final class ErrorReporting {
	private ErrorReporting() {
	}

	public static final class ErrorReporter {
		private ErrorReporter() {
		}

		/** Reports an ad whose creative cannot be shown as INVALID_AD. */
		public static void report(Context context, AdFormat ad) {
			AdResult result = new AdResult();
			result.ad = ad;
			result.setError(AdBuddizError.INVALID_AD);
			result.message = "The creative cannot be shown.";
			result.execute();
		}
	}
}
