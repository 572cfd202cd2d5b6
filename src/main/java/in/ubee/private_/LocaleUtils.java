/*
 * Converts between Locale and a string of language and country joined by a hyphen, and can write
 * that string under the locale key of a JSONObject.
 */
package in.ubee.private_;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocaleUtils {

    public static void putLocale(Locale locale, JSONObject json) throws JSONException {
        json.put("locale", localeToString(locale));
    }

    /**
     * Adds the hyphen only when there is a country: language en with country US gives en-US, and
     * with no country gives just en.
     */
    public static String localeToString(Locale l) {
        StringBuilder ret = new StringBuilder();
        ret.append(l.getLanguage()).append(TextUtils.isEmpty(l.getCountry()) ? "" : "-").append(l.getCountry());
        return ret.toString();
    }

    public static Locale parseLocale(String locale) {
        Locale ret;
        // Splits at the first hyphen only, so zh-Hant-TW becomes language zh with country Hant-TW.
        // A null string throws NullPointerException.
        if (locale.contains("-")) {
            String[] relevantStr = locale.split("-", 2);
            ret = new Locale(relevantStr[0], relevantStr[1]);
        } else {
            ret = new Locale(locale);
        }
        return ret;
    }
}
