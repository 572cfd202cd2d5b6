/*
 * Collects everything one HTTP call needs before it runs: method and base URL from an HttpRequest,
 * then headers, query parameters, an optional body and an UpdatePolicy, which is disabled unless
 * set. RequestTaskImpl reads these getters when it opens the connection and builds its cache key.
 */
package in.ubee.private_;

import android.content.Context;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What one HTTP call sends: method, url and query, headers, body and cache policy.
 */
public class RequestConfig {

    private final Context context;
    private final String method;
    private final String url;
    /**
     * Headers are keyed by name, so setting the same name again replaces the earlier value.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Insertion order is kept so the query string lists parameters in the order they were added; a
     * repeated name keeps its first place and its last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private byte[] body;
    private UpdatePolicy updatePolicy = UpdatePolicy.disabled();

    public RequestConfig(Context context, String url) {
        this(context, HttpRequest.get(url));
    }

    public RequestConfig(Context context, HttpRequest request) {
        this.context = context;
        this.method = request.getMethod();
        this.url = request.getUrl();
    }

    public void setHeaders(Map<String, String> headers) {
        // Merges into the current headers rather than replacing them.
        this.headers.putAll(headers);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Besides the body this sets Content-Type, overriding any earlier value, because the bytes are
     * UTF-8 JSON.
     */
    public void setBody(JSONObject json) throws UnsupportedEncodingException {
        headers.put("Content-Type", "application/json; charset=UTF-8");
        this.body = json.toString().getBytes("UTF-8");
    }

    public void setUpdatePolicy(UpdatePolicy updatePolicy) {
        this.updatePolicy = updatePolicy;
    }

    public Context getContext() {
        return context;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        // Without parameters the base URL is returned as given.
        if (params.isEmpty()) {
            return url;
        }
        // The parameters are appended after any query already in the URL, each encoded: a=1 then
        // b=x y give "?a=1&b=x%20y".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public Map<String, String> getHeaders() {
        // The live map is returned, so changes through it change the call.
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public UpdatePolicy getUpdatePolicy() {
        return updatePolicy;
    }
}
