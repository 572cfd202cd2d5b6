package in.ubee.private_;

import android.util.Log;

import in.ubee.api.Config;
import in.ubee.resources.exception.UbeeException;

/**
 * Applies `android.util.Log` routines according to {@link Config#isLoggingEnabled()}
 */
public final class Logger {

	/**
	 * The same prefix as LogTags, so both show under one filter.
	 */
	private static final String TAG = "SampleSdk";

	public static void info(String message) {
		if (Config.isLoggingEnabled()) {
			Log.i(TAG, message);
		}
	}

	public static void warn(String message) {
		if (Config.isLoggingEnabled()) {
			Log.w(TAG, message);
		}
	}

	/**
	 * The message and the formatted error are joined with ". ", and the stack trace is not logged.
	 */
	public static void warnWithException(String message, Throwable error) {
		if (Config.isLoggingEnabled()) {
			Log.w(TAG, message + ". " + UbeeException.getFormattedMessage(error));
		}
	}

	public static void error(String message) {
		if (Config.isLoggingEnabled()) {
			Log.e(TAG, message);
		}
	}
}
