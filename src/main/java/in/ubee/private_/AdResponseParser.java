/*
 * Turns one JSON ad entry into the model class for its type and validates it. It also releases a
 * model's native content to callers only when the server's trust settings allow it. The two parse
 * methods read those trust settings from the optional "config" object of a response or of a failed
 * request's extras.
 */
package in.ubee.private_;

import android.support.annotation.Nullable;

import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.TrustSettings;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.api.models.Ad;
import in.ubee.api.models.Advertisement;
import in.ubee.api.models.MraidCommand;
import in.ubee.api.models.NativeAdvertisement;
import in.ubee.api.models.WebAdvertisement;
import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdResponseParser {

    private static final String TAG = LogTags.tag(AdResponseParser.class);

    private AdResponseParser() {
    }

    /**
     * The type decides the model: display types build a MraidCommand, native types a
     * NativeAdvertisement, notification types a WebAdvertisement, and each is run through the
     * matching AdRequestValidator method. A validation AdvertisementException is rethrown as
     * InvalidMappingException with its message and cause. A null type fails on the first isDisplay
     * call.
     */
    public static Advertisement createAd(JSONObject object, AdType type)
            throws InvalidMappingException {
        try {
            Advertisement ad;
            if (type.isDisplay()) {
                ad = new MraidCommand(object, type);
                AdRequestValidator.validateDisplayAd((MraidCommand) ad);
            } else if (type.isNative()) {
                ad = new NativeAdvertisement(object, type);
                AdRequestValidator.validateNativeAd((NativeAdvertisement) ad);
            } else if (type.isNotification()) {
                ad = new WebAdvertisement(object, type);
                AdRequestValidator.validateNotificationAd((WebAdvertisement) ad);
            } else {
                throw new InvalidMappingException("Unsupported AdType received: " + type);
            }
            return ad;
        } catch (AdvertisementException e) {
            throw new InvalidMappingException(e.getMessage(), e);
        }
    }

    /**
     * Returns null except when all three hold: the ad is non-null, the settings are non-null with
     * getTrusted true, and the ad is a NativeAdvertisement. Missing or untrusted settings log a
     * warning, and a mapping failure in toAd is logged and also yields null. A trusted model that
     * is not native yields null with no warning.
     */
    public static Ad getAdFromModel(Advertisement ad, TrustSettings settings) {
        Ad result = null;
        try {
            if (ad != null) {
                if (settings != null && settings.getTrusted()) {
                    if (ad instanceof NativeAdvertisement) {
                        result = ((NativeAdvertisement) ad).toAd();
                    }
                } else {
                    Logger.warn("You don't have access for the advertisement content");
                }
            }
        } catch (InvalidMappingException e) {
            Logger.warn(e.toString());
        }
        return result;
    }

    /**
     * Null when there is no response or it has no config key; a config value that is not a JSON
     * object makes getJSONObject throw JSONException.
     */
    @Nullable
    public static TrustSettings parseConfig(JSONObject response)
            throws InvalidMappingException, JSONException {
        return response != null && response.has("config")
                ? new TrustSettings(response.getJSONObject("config")) : null;
    }

    /**
     * Reads the config from the exception's extras in the same way as parseConfig; the exception
     * itself must not be null.
     */
    @Nullable
    public static TrustSettings parseConfigFromException(AdvertisementException exception)
            throws InvalidMappingException, JSONException {
        final JSONObject jsonObject = exception.getExtras();
        return jsonObject != null && jsonObject.has("config")
                ? new TrustSettings(jsonObject.getJSONObject("config")) : null;
    }

}
