/*
 * Auth session for the maps service, stored under the maps token endpoint's URL and named
 * MapsAuthenticationToken. Both constructors pass 0 to AuthSession; the context-only one then
 * restores saved state, and the upgrade and downgrade hooks do nothing.
 */
package in.ubee.api.models;

import android.content.Context;

import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.private_.AuthSession;

public class MapsAuthToken extends AuthSession {

    public MapsAuthToken(Context context) {
        super(0);
        restore(context);

    }

    public MapsAuthToken(Context context, String authToken, String userId) {
        super(context, 0, authToken, userId);
    }

    @Override
    public String getStorageName() {
        return ServiceEndpoints.mapsOauthToken.getUrl();
    }

    @Override
    public String getUniqueName() {
        return "MapsAuthenticationToken";
    }

    @Override
    protected void onUpgrade(int oldVersion, String json) {

    }

    @Override
    protected void onDowngrade(int oldVersion, String json) {

    }
}
