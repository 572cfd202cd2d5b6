/*
 * Builds log tags as the prefix, a colon and a name, so tag("Maps") gives "SampleSdk:Maps". It
 * also logs critical errors at error level with their stack trace.
 */
package in.ubee.private_;

import android.util.Log;

/**
 * Responsible for formatting and printing Log messages
 */
public final class LogTags {

	private static final String PREFIX = "SampleSdk";
	private static final String SEPARATOR = ":";

	public static String tag(String text) {
		return PREFIX + SEPARATOR + text;
	}

	public static String tag(Class<?> component) {
		return PREFIX + SEPARATOR + component.getSimpleName();
	}

	public static void logCritical(String tag, Throwable error) {
		Log.e(tag, PREFIX + " critical error", error);
	}

}
