/*
 * Reads and writes string values in one private SharedPreferences file shared by the whole SDK;
 * flags are stored as the string "true", so they are read back with getString and compared as
 * text.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;

/**
 * The SDK's shared preferences.
 */
public class PreferenceStore {

    /**
     * Every method opens this same file, so a key written by one method is seen by all the others.
     */
    static final String NAME = "dorlebex";

    /** The stored value, or null when none is stored. */
    public static String getString(Context context, String key) {
        return getString(context, key, null, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue, int mode) {
        return context.getSharedPreferences(NAME, mode).getString(key, defaultValue);
    }

    public static void setFlag(Context context, String key) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, "true").apply();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
