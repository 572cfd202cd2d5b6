/*
 * Holds credentials for two backends as lazily created token models, a primary (ads) one and a
 * fallback (maps) one, plus a separately stored AuthSession provider. The init methods replace the
 * models outright during SDK setup. Callers pick between the models by whether the primary app id
 * is empty.
 */
package in.ubee.api;

import android.content.Context;
import android.support.annotation.Nullable;

import in.ubee.api.models.AdsAuthenticationToken;
import in.ubee.api.models.MapsAuthToken;
import in.ubee.private_.AuthSession;
import in.ubee.private_.Preconditions;

public class ApiSettings {
    private static volatile AdsAuthenticationToken primaryModel;
    private static volatile MapsAuthToken fallbackModel;
    private static AuthSession provider;

    /**
     * The context is ignored; the result is whatever setProvider last stored, or null.
     */
    public static AuthSession getProvider(Context context) {
        return provider;
    }

    public static void setProvider(Context context, AuthSession provider) {
        synchronized (ApiSettings.class) {
            ApiSettings.provider = provider;
        }
    }

    /**
     * Lazy creation checks the volatile field twice. If initPrimaryModel never ran, the model is
     * built from the context alone.
     */
    public static AdsAuthenticationToken getPrimaryModel(Context context) {
        if (primaryModel == null) {
            synchronized (ApiSettings.class) {
                if (primaryModel == null) {
                    primaryModel = new AdsAuthenticationToken(context);
                }
            }
        }
        return primaryModel;
    }

    /**
     * Replaces any existing model, including one the getter created lazily.
     */
    public static void initPrimaryModel(Context context, String key, String secret) {
        synchronized (ApiSettings.class) {
            primaryModel = new AdsAuthenticationToken(context, key, secret);
        }
    }

    public static MapsAuthToken getFallbackModel(Context context) {
        if (fallbackModel == null) {
            synchronized (ApiSettings.class) {
                if (fallbackModel == null) {
                    fallbackModel = new MapsAuthToken(context);
                }
            }
        }
        return fallbackModel;
    }

    public static void initFallbackModel(Context context, String key, String secret) {
        synchronized (ApiSettings.class) {
            fallbackModel = new MapsAuthToken(context, key, secret);
        }
    }

    /**
     * Returns the key of the primary model, or the key of the fallback model when the primary one has no key.
     */
    @Nullable
    public static String getApiKey(Context context) {
        String preferredKey = ApiSettings.getPrimaryModel(context).getAppId();
        if (Preconditions.isStringEmpty(preferredKey)) {
            preferredKey = ApiSettings.getFallbackModel(context).getAppId();
        }
        return preferredKey;
    }

    public static AuthSession getActiveProvider(Context context) {
        // Example: an empty primary app id selects the fallback model; any other id selects the
        // primary one. Both models are returned as AuthSession.
        return Preconditions.isStringEmpty(getPrimaryModel(context).getAppId()) ? getFallbackModel(context) : getPrimaryModel(context);
    }

    @Nullable
    public static String getProviderKey(Context context) {
        // Returns an empty string rather than null when no provider has been set.
        return getProvider(context) != null ? getProvider(context).getAppId() : "";
    }
}
