/*
 * Forwards messages to Android logging under one fixed tag, and only while Config.isEnabled() is
 * true.
 */
package in.ubee.private_;

import android.util.Log;

import in.ubee.api.Config;
import in.ubee.resources.exception.UbeeException;

/**
 * Applies `android.util.Log` routines according to {@link Config.isEnabled()}
 */
public final class Logger {

	private static final String TAG = "SampleSdk";

	public static void info(String message) {
		if (Config.isEnabled()) {
			Log.i(TAG, message);
		}
	}

	public static void warn(String message) {
		if (Config.isEnabled()) {
			Log.w(TAG, message);
		}
	}

	public static void warnWithException(String message, Throwable error) {
		if (Config.isEnabled()) {
			// Only the formatted message is appended after ". ". The throwable itself is not
			// passed to Log, so no stack trace is printed.
			Log.w(TAG, message + ". " + UbeeException.getFormattedMessage(error));
		}
	}

	public static void error(String message) {
		if (Config.isEnabled()) {
			Log.e(TAG, message);
		}
	}
}
