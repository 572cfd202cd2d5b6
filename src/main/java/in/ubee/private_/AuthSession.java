package in.ubee.private_;

import android.content.Context;
import android.util.Log;

import in.ubee.models.util.JsonModel.JsonField;
import in.ubee.models.util.PersistentModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An authentication session holding the app credentials and the current access token.
 */
public abstract class AuthSession extends PersistentModel {
    /**
     * These keys are shared between the JsonField mapping and updateFromJson, so stored and server
     * JSON use the same names.
     */
    private static final String ACCESS_TOKEN = "access_token", EXPIRES_IN = "expires_in";
    private static final String LOG_TAG = LogTags2.tagFor(AuthSession.class);
    /**
     * An empty token, not null, marks an unauthenticated session. The executor checks emptiness to
     * decide when to authenticate first.
     */
    @JsonField(key = ACCESS_TOKEN)
    private String accessToken = "";
    /**
     * app Id of the current session
     */
    @JsonField(key = "app_id")
    private String appId;
    /**
     * app Secret of the current session
     */
    @JsonField(key = "app_secret")
    private String appSecret;
    /**
     * Lifetime of the access token in milliseconds.
     */
    @JsonField(key = EXPIRES_IN)
    private long expiresIn = 7000000;
    /**
     * last update time of this session.
     */
    private long lastUpdated = 0;

    public AuthSession(int version) {
        super(version);
    }

    public AuthSession(Context context, int version, String appId, String appSecret) {
        super(version);
        configure(context, appId, appSecret);
    }

    /**
     * Getter for the supplied appId
     *
     * @return default appId for this app
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Getter for the supplied appSecret
     *
     * @return default appSecret for this app
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Getter for the current accessToken.
     *
     * @return accessToken for the current session
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Configure the current auth session and save it.
     * Does nothing if appId or appSecret is null.
     */
    public void configure(Context context, String appId, String appSecret) {
        if (appId == null || appSecret == null)
            return;
        this.appId = appId;
        this.appSecret = appSecret;
        // New credentials discard any token that belonged to the old app.
        this.accessToken = "";
        this.expiresIn = 7000000;
        // A value of 1 rather than 0 distinguishes a configured session from a never-configured
        // one.
        this.lastUpdated = 1;
        save(context);
    }

    /**
     * Reset expiry to the default value.
     */
    public void resetExpiry() {
        this.expiresIn = 7000000;
    }

    /**
     * Update the current session using a json object
     */
    public void updateFromJson(JSONObject jsonObject) {
        try {
            if (jsonObject.has(ACCESS_TOKEN))
                accessToken = jsonObject.getString(ACCESS_TOKEN);
            if (jsonObject.has(EXPIRES_IN)) {
                // The server sends seconds, for example 3600, which is stored as 3600000 ms.
                expiresIn = jsonObject.getLong(EXPIRES_IN) * 1000; // convert from seconds to ms
            } else {
                // A missing expires_in falls back to the default lifetime instead of keeping the
                // previous token's lifetime.
                resetExpiry();
            }
            // Also set when only the expiry changed, so the lifetime is always counted from the
            // latest update.
            lastUpdated = System.currentTimeMillis();
        } catch (JSONException e) {
            // A malformed field leaves the fields parsed before it updated and lastUpdated
            // unchanged.
            if (DebugMode.isEnabled())
                Log.w(LOG_TAG, "Authentication Error", e);
        }
    }

    public abstract String getStorageName();

    @Override
    public boolean clear(Context context) {
        return super.clear(context);
    }

    /**
     * Get the main token key in the response.
     *
     * @return a String key for the current response token type.
     */
    public String getTokenKey() {
        return "access_token";
    }

    @Override
    public synchronized boolean restore(Context context) {
        return super.restore(context);
    }
}
