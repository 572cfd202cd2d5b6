package in.ubee.private_;

import android.content.Context;

import org.json.JSONObject;

/**
 * OAuth client credentials: POST the session's token url with its key and secret, keep the
 * token in the session, and send it as a Bearer token on the calls it signs.
 */
public class AuthRequest extends ApiRequest<JSONObject> {

    private final Context context;
    private final AuthSession session;
    private boolean renewed;

    public AuthRequest(Context context, AuthSession session) {
        this.context = context;
        this.session = session;
    }

    @Override
    public RequestConfig buildConfig() throws Throwable {
        if (Preconditions.isStringEmpty(session.getAppId()) || Preconditions.isStringEmpty(session.getAppSecret())) {
            throw new AuthorizationException("You must register your application with an id before using this service");
        }
        RequestConfig config = new RequestConfig(context, HttpRequest.post(session.getStorageName()));
        config.setHeaders(HttpHeaders.basicAuthHeaders(session.getAppId(), session.getAppSecret()));
        config.setBody(HttpHeaders.clientCredentialsBody().getBytes("UTF-8"));
        return config;
    }

    @Override
    public JSONObject parseResponse(byte[] body) throws Throwable {
        return ResponseParser.JSON_OBJECT_PARSER.parse(body);
    }

    /**
     * Asked when a signed call was refused: a token that was sent is dropped, so that it is
     * fetched again, once.
     */
    @Override
    public synchronized boolean requiresAuthentication() {
        if (renewed || Preconditions.isStringEmpty(session.getAccessToken())) {
            return false;
        }
        renewed = true;
        session.configure(context, session.getAppId(), session.getAppSecret());
        return true;
    }

    @Override
    public void prepare(RequestConfig config) {
        if (config != null && !Preconditions.isStringEmpty(session.getAccessToken())) {
            config.addHeader("Authorization", "Bearer " + session.getAccessToken());
        }
    }

    @Override
    public void deliver(JSONObject json) {
        session.updateFromJson(json);
        session.save(context);
    }

    @Override
    public AuthSession getSession() {
        return session;
    }
}
