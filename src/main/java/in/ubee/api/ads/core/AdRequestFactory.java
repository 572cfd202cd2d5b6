/*
 * Builds and sends the SDK's ad-related HTTP calls: ads, feeds, categories, geofence ads and
 * visits, nearby retails, tracking urls and user data. Each static method stores the context in
 * ContextHolder and then hands RequestExecutor an anonymous request. That request's buildConfig
 * assembles the endpoint, body and parameters, and its parseResponse turns the bytes into a
 * result. All of them share one ErrorHandlerChain. The ads, feed, categories, geofence-ads and
 * retails calls first require ads registration and sign the request, and all of these except
 * retails add the app_id from the primary model. fetchGeofenceAds is the only one that returns its
 * result directly instead of through a callback.
 */
package in.ubee.api.ads.core;

import android.content.Context;

import in.ubee.api.ApiSettings;
import in.ubee.api.ads.geofencing.GeofenceRequest;
import in.ubee.api.ads.geofencing.GeofencesServerModel;
import in.ubee.api.communication.Request;
import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.api.exception.AdvertisementRequestException;
import in.ubee.api.models.Ad;
import in.ubee.api.profile.ProfileMessage;
import in.ubee.api.profile.UrlIntentChecker;
import in.ubee.models.Category;
import in.ubee.models.Retail;
import in.ubee.private_.AdRequestConfig;
import in.ubee.private_.BaseRequest;
import in.ubee.private_.ContextHolder;
import in.ubee.private_.JsonObjectRequest;
import in.ubee.private_.HttpHeaders;
import in.ubee.private_.HttpRequest;
import in.ubee.private_.LocaleUtils;
import in.ubee.private_.LogTags;
import in.ubee.private_.Preconditions;
import in.ubee.private_.RequestConfig;
import in.ubee.private_.RequestExecutor;
import in.ubee.private_.ResponseParser;
import in.ubee.private_.ResultCallback;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.SignedRequestConfig;
import in.ubee.private_.VisitGeofencesBody;
import in.ubee.resources.exception.ErrorHandlerChain;
import in.ubee.resources.exception.UbeeException;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AdRequestFactory{

    private static final String TAG = LogTags.tag(AdRequestFactory.class);

    /**
     * One handler chain is shared by every request built here; the static block adds the
     * advertisement error handler once, when the class loads, before any method can use the chain.
     */
    private static final ErrorHandlerChain errorHandler = new ErrorHandlerChain();
    static {
        errorHandler.add(AdvertisementException.ERROR_HANDLER);
    }

    /**
     * Posts the JSON form of the ad config to the ad endpoint and delivers the JSON response to
     * the callback; the same config also supplies the timeout and its unit.
     */
    public static Request fetchAd(final Context context, final AdRequestConfig config, ResultCallback<JSONObject> callback) {
        // Stored before the request is queued, because buildConfig reads the context back from
        // ContextHolder.
        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsync(new JsonObjectRequest(errorHandler) {

            @Override
            public RequestConfig buildConfig() throws Throwable {
                // Runs inside buildConfig, so an unregistered app is detected when the executor
                // builds the request, not when fetchAd is called.
                SdkRequirements.requireAdsRegistration(ContextHolder.getContext());
                JSONObject adRequest = config.toJson(context);
                SignedRequestConfig requestConfig = new SignedRequestConfig(ContextHolder.getContext(), ServiceEndpoints.getAdFor());
                requestConfig.setBody(adRequest);
                // app_id is sent as a parameter alongside the JSON body.
                requestConfig.addParam("app_id", ApiSettings.getPrimaryModel(ContextHolder.getContext()).getAppId());
                return requestConfig;
            }

        }, callback, config.getTimeout(), config.getTimeUnit()));
    }

    /**
     * Same flow as fetchAd but aimed at the feed endpoint; both build the body from config.toJson.
     */
    public static Request fetchFeed(final Context context, final AdRequestConfig config, ResultCallback<JSONObject> callback) {
        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsync(new JsonObjectRequest(errorHandler) {

            @Override
            public RequestConfig buildConfig() throws Throwable {
                SdkRequirements.requireAdsRegistration(ContextHolder.getContext());
                JSONObject adRequest = config.toJson(ContextHolder.getContext());
                SignedRequestConfig requestConfig = new SignedRequestConfig(ContextHolder.getContext(), ServiceEndpoints.getFeed());
                requestConfig.setBody(adRequest);
                requestConfig.addParam("app_id", ApiSettings.getPrimaryModel(ContextHolder.getContext()).getAppId());
                return requestConfig;
            }

        }, callback, config.getTimeout(), config.getTimeUnit()));
    }

    /**
     * Sends a request to the given url.
     *
     * @param context the context
     * @param url the url to request
     * @param handler the result handler
     */
    public static Request registerUrl(final Context context, final String url, ResultCallback<Void> handler) {
        // it's ok to call with non-registered user
        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsync(new BaseRequest(errorHandler) {

            @Override
            public RequestConfig buildConfig() throws Throwable {
                // A null url is rejected while the request is built, not at call time.
                Preconditions.checkNotNull(url, "Register url");
                // Unsigned config pointing straight at the caller's url, with no extra parameters.
                RequestConfig config = new RequestConfig(ContextHolder.getContext(), url);
                return config;
            }

            @Override
            public Void parseResponse(byte[] data) throws Throwable {
                // The response body is ignored; the handler receives null on success.
                return null;
            }
        }, handler));
    }

    /**
     * Sends a request to the given back to application url with the given duration.
     *
     * @param context the context
     * @param url the url to request
     * @param time the duration sent with the request
     * @param handler the result handler
     */
    public static Request backToApplication(final Context context,
                                      final String url,
                                      final long time,
                                      ResultCallback<Void> handler) {
        // it's ok to call with non-registered user
        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsync(new BaseRequest(errorHandler) {

            @Override
            public RequestConfig buildConfig() throws Throwable {
                Preconditions.checkNotNull(url, "Missing back to application url");
                RequestConfig config = new RequestConfig(ContextHolder.getContext(), url);
                // Accepts any response content type; the body is discarded below.
                config.setHeaders(HttpHeaders.anyTypeHeaders());
                // The duration travels as its decimal string, for example 1500 becomes "1500"; no
                // unit is attached here.
                config.addParam("duration", String.valueOf(time));
                return config;
            }

            @Override
            public Void parseResponse(byte[] data) throws Throwable {
                return null;
            }
        }, handler));
    }

    /**
     * Fetches the category list for the given locale and hands it to the handler sorted.
     */
    public static Request fetchCategories(final Context context, final Locale locale, ResultCallback<List<Category>> handler) {
        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsync(new BaseRequest(errorHandler) {

            @Override
            public RequestConfig buildConfig() throws Throwable {
                SdkRequirements.requireAdsRegistration(ContextHolder.getContext());
                HttpRequest httpRequest = ServiceEndpoints.getCategories();
                SignedRequestConfig config = new SignedRequestConfig(ContextHolder.getContext(), httpRequest);
                // The locale is sent in the string form LocaleUtils produces.
                config.addParam("locale", LocaleUtils.localeToString(locale));
                config.addParam("app_id", ApiSettings.getPrimaryModel(ContextHolder.getContext()).getAppId());
                return config;
            }

            @Override
            public List<Category> parseResponse(byte[] data) throws Throwable {
                JSONObject response = ResponseParser.JSON_OBJECT_PARSER.parse(data);
                // getJSONArray throws when the categories key is missing, so parseResponse throws
                // instead of returning an empty list.
                List<Category> categories = Category.parseListFromJSONArray(response.getJSONArray("categories"));

                // Sorted in place with Category's comparator before delivery.
                Collections.sort(categories, Category.getComparator());
                return categories;
            }

        }, handler));
    }

    /**
     * Unlike the other fetches, this one returns the parsed model directly rather than a Request,
     * so the caller waits for it and failures reach it as UbeeException.
     */
    public static GeofencesServerModel fetchGeofenceAds(final Context context, final GeofenceRequest request) throws UbeeException {

        ContextHolder.init(context);
        return RequestExecutor.execute(new BaseRequest<GeofencesServerModel>(errorHandler) {

            @Override
            public RequestConfig buildConfig() throws Throwable {
                SdkRequirements.requireAdsRegistration(ContextHolder.getContext());
                SignedRequestConfig config = new SignedRequestConfig(ContextHolder.getContext(), ServiceEndpoints.getGeofences());
                // The geofence request serializes itself to the JSON body using the held context.
                config.setBody(request.toJson(ContextHolder.getContext()));
                config.addParam("app_id", ApiSettings.getPrimaryModel(ContextHolder.getContext()).getAppId());
                return config;
            }

            @Override
            public GeofencesServerModel parseResponse(byte[] data) throws Throwable {
                JSONObject json = ResponseParser.JSON_OBJECT_PARSER.parse(data);
                return GeofencesServerModel.fromJson(json);
            }
        });
    }

    /**
     * Reports visits for the given geofence ids; the handler only learns whether the call
     * succeeded or failed.
     */
    public static Request visitGeofences(final Context context, final List<String> geofenceIds, ResultCallback<Void> handler) {

        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsync(new BaseRequest(errorHandler) {

            @Override
            public RequestConfig buildConfig() throws Throwable {
                // Needs plain registration rather than ads registration, and the config below is
                // unsigned.
                SdkRequirements.requireRegistration(ContextHolder.getContext());
                RequestConfig config = new RequestConfig(context, ServiceEndpoints.visitGeofences);
                // The body combines the UrlIntentChecker instance with the visited ids.
                VisitGeofencesBody body = new VisitGeofencesBody(UrlIntentChecker.getInstance(ContextHolder.getContext()), geofenceIds);
                config.setBody(body.parseToJSON());
                config.addParam("app_id", ApiSettings.getPrimaryModel(ContextHolder.getContext()).getAppId());
                return config;
            }

            @Override
            public Void parseResponse(byte[] responseData) throws Throwable {
                return null;
            }

        }, handler));
    }
    /**
     * Looks up retails near a point for an offer ad and returns them to the handler unsorted.
     */
    public static Request fetchNearbyRetails(final Context context,
                                             final Ad ad,
                                             final double latitude,
                                             final double longitude,
                                             final int radius,
                                             ResultCallback<List<Retail>> handler) {
        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsync(new BaseRequest(errorHandler) {

            @Override
            public RequestConfig buildConfig() throws Throwable {
                SdkRequirements.requireAdsRegistration(ContextHolder.getContext());
                // Any ad that is not an offer fails here with AdvertisementRequestException,
                // before an endpoint is built.
                if (!ad.isOffer()) {
                    throw new AdvertisementRequestException("Invalid AdType to find retails by offer");
                }
                // The endpoint comes from the ad's own nearest-retails url plus the coordinates
                // and radius; no app_id is added.
                HttpRequest httpRequest = ServiceEndpoints.getRetailsNearby(ad.getNearestRetailsUrl(), latitude, longitude, radius);
                SignedRequestConfig config = new SignedRequestConfig(ContextHolder.getContext(), httpRequest);
                return config;
            }

            @Override
            public List<Retail> parseResponse(byte[] data) throws Throwable {
                JSONObject response = ResponseParser.JSON_OBJECT_PARSER.parse(data);
                List<Retail> retails = Retail.parseListFromJSONArray(response.getJSONArray("retails"));
                return retails;
            }

        }, handler));
    }

    /**
     * Starts the request and leaves it running in the executor.
     */
    public static void sendUserData(final Context context,
                                    final ProfileMessage model,
                                    ResultCallback<Void> handler) {
        // No Request is returned, so the caller keeps no handle to the running call; only the
        // handler reports its outcome.
        ContextHolder.init(context);
        RequestExecutor.executeAsync(new BaseRequest(errorHandler) {

            @Override
            public RequestConfig buildConfig() throws Throwable {
                // Neither a registration check nor signing is applied to this call.
                RequestConfig config = new RequestConfig(ContextHolder.getContext(), ServiceEndpoints.getUserData());
                // The profile message is sent as the bytes from toByteArray rather than as a JSON
                // object.
                config.setBody(model.getMessage().toByteArray());
                return config;
            }

            @Override
            public Void parseResponse(byte[] responseData) throws Throwable {
                return null;
            }
        }, handler);
    }
}
