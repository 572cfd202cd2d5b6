package in.ubee.models.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import in.ubee.private_.EditorCompat;
import in.ubee.private_.LogTags;

/**
 * Access layer to the SDK's SharedPreferences. It can add a prefix to any SharedPreferences keys, as defined in
 * this class
 */
public final class SdkPreferences
{

    /**
     * Length of the key prefix, here 16 characters.
     */
    private static final int prefixLength = "com.inlocomedia.".length();

    private static final String logTag = LogTags.tag(SdkPreferences.class);

    /**
     * Example, in case the value is referred as "boo", it will write as "com.inlocomedia.boo"
     */
    public static String toPrefixedKey(String key)
    {
        return addPrefix(key);
    }

    /**
     * Clears the preferences and, when that succeeds, saves the current sdk version
     *
     * @param context
     * @param value   The package version to be written
     */
    @SuppressLint("CommitPrefEdits")
    public static synchronized void saveSdkVersion(Context context, int value)
    {
        SharedPreferences preferences = getPreferences(context);

        // The version is written only after the clear commits, so a failed clear leaves the old
        // version in place.
        if (clearPreferences(context))
            EditorCompat.savePreferences(preferences.edit().putInt("sdk_version", value));
    }

    // ////////////////// //
    // UTILITY METHODS //
    // ////////////////// //
    private static final String preferencesName = toPrefixedKey("persistentModel");

    private static boolean clearPreferences(Context context)
    {
        // commit is synchronous and returns whether the write succeeded, which saveSdkVersion
        // relies on.
        return getPreferences(context).edit().clear().commit();
    }

    /**
     * Utility method to prefix keys
     */
    private static String addPrefix(String key)
    {
        return "com.inlocomedia." + key;
    }

    private static SharedPreferences getPreferences(Context context)
    {
        // All SDK preferences live in one private file named with the prefixed "persistentModel"
        // key.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

}
