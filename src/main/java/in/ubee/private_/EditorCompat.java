/*
 * Removes accents from text, and saves a SharedPreferences editor in the way the device's API
 * level supports.
 */
package in.ubee.private_;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.text.Normalizer;
import java.util.regex.Pattern;

public final class EditorCompat {

    private static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    public static String stripAccents(final String string) {
        if (string == null) {
            return null;
        }
        // NFD splits an accented letter into its base letter and combining marks, and the pattern
        // deletes the marks, so 'café' becomes 'cafe'.
        return DIACRITICS_PATTERN.matcher(Normalizer.normalize(string, Normalizer.Form.NFD)).replaceAll("");
    }

    /**
     * Saves preferences editor commit using {@link SharedPreferences.Editor#apply()} if
     * on gingerbread or above, and {@link SharedPreferences.Editor#commit()} otherwise.
     */
    @SuppressLint("NewApi")
    public static void savePreferences(final SharedPreferences.Editor editor) {
        // apply writes asynchronously and exists from API 9; older devices use the synchronous
        // commit.
        if (Preconditions.isAtLeastGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
