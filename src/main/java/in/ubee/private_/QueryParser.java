/*
 * Turns a URI's raw query into decoded name/value pairs, then folds them into a map in which
 * repeated "[]" keys and comma-separated values become lists; it also appends a parameter map to a
 * URL. getQueryParams splits the query on "&" and "=" and percent-decodes each part, and
 * parseQuery builds the map from those pairs.
 */
package in.ubee.private_;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;

public final class QueryParser {

    public static HashMap<String, Object> parseQuery(final URI uri) {
        final HashMap<String, Object> params = new HashMap<>();
        for (final QueryParam param : getQueryParams(uri, "UTF-8")) {
            final String key = param.getName();
            final String value = param.getValue();
            // For example "tags[]=a&tags[]=b" gives "tags" mapped to [a, b]; an existing non-list
            // value under the trimmed key is replaced by a new list.
            if (key.endsWith("[]")) {
                String trimmedKey = key.substring(0, key.length() - "[]".length());
                Object existingValue = params.get(trimmedKey);
                if (existingValue != null && existingValue instanceof List) {
                    ((List) existingValue).add(value);
                } else {
                    List<String> valueList = new ArrayList<>();
                    valueList.add(value);
                    params.put(trimmedKey, valueList);
                }
            } else if (value != null && value.contains(",")) {
                final ArrayList<String> list = new ArrayList<>();
                Collections.addAll(list, value.split(","));
                params.put(key, list);
            } else {
                params.put(key, value);
            }
        }
        return params;
    }

    public static String render(final String url,
                                @Nullable final Map<String, Object> params) throws UnsupportedEncodingException, JSONException {
        Map<String, Object> safe = params;
        // Null params become an empty map, so appendQuery always receives a map.
        if (params == null) {
            safe = new HashMap<>();
        }
        return UriBuilder.appendQuery(url, safe);
    }

    public static List<QueryParam> getQueryParams(
            URI uri, final String charset) {
        // The raw query keeps its percent escapes, so an encoded "&" or "=" inside a value does
        // not split it; decoding happens per part in parseParams. An absent or empty query returns
        // an immutable empty list.
        final String q = uri.getRawQuery();

        List<QueryParam> result = Collections.emptyList();
        if (q != null && q.length() > 0) {
            result = new ArrayList<>();
            parseParams(result, new Scanner(q), charset);
        }
        return result;
    }

    private static void parseParams(final List<QueryParam> result,
                                    final Scanner scanner,
                                    final String charset) {
        scanner.useDelimiter("&");
        while (scanner.hasNext()) {
            // "a=1" gives two parts and "a" one part with a null value; a token with more than one
            // "=", such as "a=b=c", raises IllegalArgumentException.
            final String[] nameValue = scanner.next().split("=");
            if (nameValue.length == 0 || nameValue.length > 2)
                throw new IllegalArgumentException("bad parameter");

            final String name = decode(nameValue[0], charset);
            String value = null;
            if (nameValue.length == 2)
                value = decode(nameValue[1], charset);
            result.add(new QueryParam(name, value));
        }
    }

    private static String decode(final String content, final String encoding) {
        try {
            // URLDecoder also turns "+" into a space; a null charset falls back to UTF-8, and an
            // unknown charset surfaces as IllegalArgumentException.
            return URLDecoder.decode(content,
                    encoding != null ? encoding : "UTF-8");
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    /**
     * A name/value pair fixed at construction; equals and hashCode compare both fields, with null
     * equal to null.
     */
    public static class QueryParam implements Serializable {
        private String name = null;
        private String value = null;

        public QueryParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "name=" + name + ", value=" + value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof QueryParam)) return false;

            QueryParam that = (QueryParam) o;

            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return value != null ? value.equals(that.value) : that.value == null;
        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }

}
