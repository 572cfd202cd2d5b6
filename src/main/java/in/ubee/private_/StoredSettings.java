/*
 * Reads a stored int index from the SDK's private SharedPreferences file; getStoredIndex returns
 * -1 when nothing has been stored.
 */
package in.ubee.private_;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides quick access to stored settings.
 * @hide
 */
public class StoredSettings {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("inlocomedia.qjkxbmjheucriogeiekxhkxqm", Context.MODE_PRIVATE);
    }

    public static int getStoredIndex(Context context) {
        return getPrefs(context).getInt("xbkmtudidbmtdcgihumtkh", -1);
    }

}
