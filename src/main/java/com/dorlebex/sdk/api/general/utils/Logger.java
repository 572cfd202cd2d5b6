/*
 * Thin wrappers over android.util.Log at error, debug and warning level; a null message is logged
 * as the text "null".
 */
package com.dorlebex.sdk.api.general.utils;

import android.util.Log;

public class Logger {

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
