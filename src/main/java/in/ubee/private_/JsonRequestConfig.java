/*
 * Starts every call with the JSON headers; later setHeaders or addHeader calls add to them or
 * override them by name.
 */
package in.ubee.private_;

import android.content.Context;

/**
 * A call that answers JSON.
 */
public class JsonRequestConfig extends RequestConfig {

    public JsonRequestConfig(Context context, HttpRequest request) {
        super(context, request);
        setHeaders(HttpHeaders.jsonHeaders());
    }
}
