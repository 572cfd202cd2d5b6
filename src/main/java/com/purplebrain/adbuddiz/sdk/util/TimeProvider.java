package com.purplebrain.adbuddiz.sdk.util;

import java.util.Date;

public final class TimeProvider {
	private TimeProvider() {
	}

	public static Date now() {
		return new Date();
	}

	/** Whether less than ms milliseconds have passed since time. */
	public static boolean isWithin(long time, long ms) {
		return now().getTime() - time < ms;
	}
}
