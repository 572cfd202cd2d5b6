package in.ubee.api.models;

import android.content.Context;

import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.private_.AuthSession;

/**
 * Represents the authentication token used for the ads backend.
 */
public class AdsAuthenticationToken extends AuthSession {

    /**
     * Restores the token stored in the given context.
     *
     * @param context The current Application's {@link Context}.
     */
    public AdsAuthenticationToken(Context context) {
        // Passes 0 to the base class, then loads the stored token state from the context.
        super(0);
        restore(context);
    }

    public AdsAuthenticationToken(Context context, String appId, String appSecret) {
        super(context, 0, appId, appSecret);
    }

    @Override
    public String getStorageName() {
        // The storage name comes from the ads OAuth endpoint entry.
        return ServiceEndpoints.adsOauthToken.getUrl();
    }

    @Override
    public String getUniqueName() {
        return "AdsAuthenticationToken";
    }

    /**
     * Saved data from other versions is not migrated here; both hooks do nothing.
     */
    @Override
    protected void onUpgrade(int savedVersion, String savedJsonModel) {
    }

    @Override
    protected void onDowngrade(int savedVersion, String savedJsonModel) {
    }
    
}
