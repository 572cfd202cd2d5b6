package in.ubee.private_;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

public class UrlBuilder {

    /**
     * Use to render a full url (scheme) for the given endpoint and arguments
     */
    public static String buildUrl(
            @NonNull Endpoint endpoint,
            @Nullable Map<String, Object> args) throws UnsupportedEncodingException, JSONException {
        // Prefixes the endpoint's string form with the ubee scheme; QueryParser renders args,
        // which may be null.
        return QueryParser.render("ubee://" + endpoint, args);
    }
}
