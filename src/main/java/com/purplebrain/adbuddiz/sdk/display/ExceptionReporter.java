package com.purplebrain.adbuddiz.sdk.display;

import com.purplebrain.adbuddiz.sdk.util.CrashReporter;

/** Reports a Throwable met while an ad is displayed. */
final class ExceptionReporter {
	private ExceptionReporter() {
	}

	static void report(Throwable t) {
		CrashReporter.report("ABAdDisplayer", null, t);
	}
}
