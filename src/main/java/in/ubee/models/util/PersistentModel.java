/*
 * Saves a JsonModel subclass as JSON text with an int version in a SharedPreferences file named
 * from getUniqueName. restore compares the stored version with the current one, calls onUpgrade or
 * onDowngrade with the old JSON, and then parses that JSON into this object only when the versions
 * match or keepOtherVersions is set. clear empties the whole file.
 */
package in.ubee.models.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * A JsonModel kept in its own SharedPreferences file, with the version of the model that saved it.
 */
public abstract class PersistentModel extends JsonModel {

    private static final String VERSION = "version", MODEL = "model";

    private final int version;
    /**
     * Whether data saved under another version is still read after onUpgrade/onDowngrade.
     */
    private final boolean keepOtherVersions;

    protected PersistentModel(int version) {
        this(version, false);
    }

    protected PersistentModel(int version, boolean keepOtherVersions) {
        this.version = version;
        this.keepOtherVersions = keepOtherVersions;
    }

    public abstract String getUniqueName();

    protected abstract void onUpgrade(int oldVersion, String json);

    protected abstract void onDowngrade(int oldVersion, String json);

    public boolean save(Context context) {
        try {
            // commit writes synchronously and returns whether the write succeeded; an exception
            // while serializing also gives false.
            return preferences(context).edit()
                    .putInt(VERSION, version)
                    .putString(MODEL, parseToJSON().toString())
                    .commit();
        } catch (Exception e) {
            return false;
        }
    }

    protected boolean restore(Context context) {
        SharedPreferences preferences = preferences(context);
        String json = preferences.getString(MODEL, null);
        if (json == null) {
            return false;
        }
        // An entry stored without a version is taken as the current version.
        int savedVersion = preferences.getInt(VERSION, version);
        if (savedVersion < version) {
            onUpgrade(savedVersion, json);
        } else if (savedVersion > version) {
            onDowngrade(savedVersion, json);
        }
        // Saved version 1, current version 2, keepOtherVersions false: onUpgrade(1, json) runs and
        // restore returns false without parsing.
        if (savedVersion != version && !keepOtherVersions) {
            return false;
        }
        try {
            parseFromJSON(new JSONObject(json));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected boolean clear(Context context) {
        return preferences(context).edit().clear().commit();
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SdkPreferences.toPrefixedKey(getUniqueName()), Context.MODE_PRIVATE);
    }
}
