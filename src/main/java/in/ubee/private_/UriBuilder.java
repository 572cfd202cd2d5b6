package in.ubee.private_;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;

/**
 * <p>Construct URL URI String</p>
 */
public class UriBuilder {

    private final Uri.Builder builder;

    /**
     * Create a new empty Builder.
     */
    public UriBuilder() {
        builder = new Uri.Builder();
    }

    /**
     * Create a new Builder from previous existing url.
     */
    public UriBuilder(String url) {
        Uri parse = Uri.parse(url);
        builder = parse.buildUpon();
    }

    @Override
    public String toString() {
        return builder.build().toString();
    }

    /**
     * <p>Add parameters to a URL</p>
     *
     * <p>example:</p>
     * <p>
     * add:
     * <ul>
     * <li>param1=a</li>
     * <li>param22=b</li>
     * <li>params=[1,2,3]</li>
     * <li>param3=[a]</li>
     * </ul>
     * to:
     * <ul>
     * <li>server.com/query</li>
     * </ul>
     * </p>
     * <p>
     * will result:
     * <p>
     * <ul>
     * <li>server.com/query?param1=a&param22=b&params=1,2,3&param3=a</li>
     * <ul>
     * </p>
     *
     * @param url    To add parameters
     * @param params The parameters to add
     * @return the url with parameters
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    public static String appendQuery(@NonNull String url, @NonNull Map<String, Object> params)
            throws JSONException, UnsupportedEncodingException {
        StringBuilder uri = new StringBuilder(url);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            // A null value throws NullPointerException on getClass().
            Object value = entry.getValue();
            // The cast to Object[] throws ClassCastException for primitive arrays such as int[].
            if (value.getClass().isArray()) {
                Object[] values = (Object[]) value;
                // Empty arrays and collections add no parameter at all, not even the key.
                if (values.length > 0) {
                    appendArrayParam(uri, values, key);
                }
            } else if (value instanceof Collection) {
                Collection lst = (Collection) value;
                if (lst.size() > 0) {
                    appendCollectionParam(uri, lst, key);
                }
            } else {
                // Separator is "?" for the first parameter and "&" afterwards, including when the
                // url already has a query.
                uri
                        .append(uri.toString().contains("?") ? "&" : "?")
                        .append(String.format("%s=%s", encode(key), encode(value.toString())));
            }
        }
        return uri.toString();
    }

    static void appendArrayParam(StringBuilder uri, Object[] values,
                                 String key)
            throws UnsupportedEncodingException, JSONException {
        // Values are joined with commas: [1,2,3] gives "key=1,2,3". Each value is encoded, the
        // commas are not.
        uri.append(uri.toString().contains("?") ? "&" : "?").append(encode(key)).append("=");
        int i = 0;
        for (Object v : values) {
            // A null element is skipped and adds no comma: [1,null] gives "key=1".
            if (v != null) {
                if (i > 0) {
                    uri.append(',');
                }
                uri.append(encode(v.toString()));
                i++;
            }
        }
    }

    private static void appendCollectionParam(StringBuilder uri,
                                              Collection<?> values,
                                              String key)
            throws UnsupportedEncodingException, JSONException {
        uri.append(uri.toString().contains("?") ? "&" : "?").append(encode(key)).append("=");
        int i = 0;
        for (Object v : values) {
            if (v != null) {
                if (i > 0) {
                    uri.append(',');
                }
                uri.append(encode(v.toString()));
                i++;
            }
        }
    }

    public static String encode(String s) throws UnsupportedEncodingException {
        // Form encoding: a space becomes "+" and a comma "%2C".
        return URLEncoder.encode(s, "UTF-8");
    }
}
