package in.ubee.private_;

import android.content.Context;

/**
 * A JSON call to a backend that wants the session's token, which the request's
 * {@link AuthRequest} adds before the call.
 */
public class SignedRequestConfig extends JsonRequestConfig {

    public SignedRequestConfig(Context context, HttpRequest request) {
        super(context, request);
    }
}
