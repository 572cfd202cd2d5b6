/*
 * Static calls for reverse geocoding, location lookup, and retail and floor-map data. Reverse
 * geocoding checks a process-wide LocationCache before falling back to the platform geocoder.
 * Every other call hands an anonymous request to RequestExecutor.execute. The executor builds the
 * request config, creates the ApiRequest from the current API provider and parses the returned
 * bytes, sending failures through the shared errorHandler chain. Each call first stores its
 * context in ContextHolder, and later steps read it from there; the two map calls also check maps
 * authorization before any request is made.
 */
package in.ubee.api.location;

import android.content.Context;
import android.location.Address;
import android.support.annotation.Nullable;

import in.ubee.api.ApiSettings;
import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.api.exception.RetailException;
import in.ubee.api.exception.RetailMapException;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.LocationResult;
import in.ubee.api.models.SerializableAddress;
import in.ubee.models.FloorMap;
import in.ubee.models.RetailMap;
import in.ubee.private_.ApiRequest;
import in.ubee.private_.SignedRequestConfig;
import in.ubee.private_.AuthorizationException;
import in.ubee.private_.BaseRequest;
import in.ubee.private_.ContextHolder;
import in.ubee.private_.Geocoding;
import in.ubee.private_.HttpHeaders;
import in.ubee.private_.JsonObjectRequest;
import in.ubee.private_.LocationCache;
import in.ubee.private_.LocationErrorException;
import in.ubee.private_.LocationRequestProto;
import in.ubee.private_.LogTags;
import in.ubee.private_.Preconditions;
import in.ubee.private_.RequestConfig;
import in.ubee.private_.RequestExecutor;
import in.ubee.private_.ResponseParser;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.UpdatePolicy;
import in.ubee.resources.exception.ErrorHandlerChain;
import in.ubee.resources.exception.UbeeException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RetailLocations
{
    private static final String TAG = LogTags.tag(RetailLocations.class);

    /**
     * Created on the first getLocation call and shared by all later ones.
     */
    private static LocationCache locationCache;

    private static final ErrorHandlerChain errorHandler;
    static
    {
        // Built once and shared by every request here: the location-error handler first, then the
        // retail and retail-map handlers.
        errorHandler = new ErrorHandlerChain();
        errorHandler.add(LocationErrorException.errorHandler);
        errorHandler.add(RetailException.ERROR_HANDLER);
        errorHandler.add(RetailMapException.ERROR_HANDLER);
    }

    private RetailLocations()
    {
        // Avoid static instantiation
    }

    /**
     * Transforms a {@code double} latitude and longitude pair to an {@link SerializableAddress}.
     * @param context                   A context object. It must not be null.
     * @param latitude                  The latitude coordinate.
     * @param longitude                 The longitude coordinate.
     * @return                          A {@link SerializableAddress} object, or null.
     */
    public static @Nullable SerializableAddress getLocation(Context context, double latitude, double longitude)
    {
        // Must come first, because the geocoder and every request read ContextHolder.getContext
        // rather than the parameter.
        ContextHolder.init( context );
        if (locationCache == null)
        {
            synchronized (RetailLocations.class)
            {
                locationCache = new LocationCache();
            }
        }

        // A nearby cached address is returned without geocoding; cached marks this case so the
        // address is not stored again.
        SerializableAddress serializableAddress = locationCache.getNearby(latitude, longitude);
        boolean cached = (serializableAddress != null);

        if (serializableAddress == null)
        {
            Address address = Geocoding.reverseGeocode(ContextHolder.getContext(), latitude, longitude);

            // The geocoder may return null, in which case null is returned and nothing is cached.
            if (address != null)
            {
                serializableAddress = new SerializableAddress(address);
            }
        }

        // Only freshly geocoded addresses are cached, keyed by the coordinates that were
        // requested.
        if (!cached && serializableAddress != null && locationCache != null)
        {
            locationCache.put(serializableAddress, latitude, longitude);
        }

        return serializableAddress;
    }

    /**
     * Send a request to the location server and receive a {@link LocationResult}
     * based on the information provided by the client through {@link LocationData}.
     *
     * @param context                   A context object. It must not be null.
     * @param locationData              The {@link LocationData} sent to the location server.
     * @return                          The {@link LocationResult} object received as a response.
     * @throws UbeeException            API error
     */
    public static LocationResult requestLocation(Context context, final LocationData locationData) throws UbeeException
    {
        ContextHolder.init(context);

        return RequestExecutor.execute(new BaseRequest<LocationResult>(errorHandler)
        {
            @Override
            public RequestConfig buildConfig() throws Throwable
            {
                // These checks run inside buildConfig, so a null locationData or a missing app id
                // fails during execution rather than before the call.
                Preconditions.checkNotNull(locationData, "LocationData");
                SdkRequirements.requireAppId(ApiSettings.getProvider(ContextHolder.getContext()));
                // The app id is written onto the caller's LocationData before it becomes the
                // protobuf request, so that object still carries it afterwards.
                locationData.setAppId(ApiSettings.getProvider(ContextHolder.getContext()).getAppId());
                LocationRequestProto.LocationRequest locationRequest = locationData.buildLocationProto();

                SignedRequestConfig request = new SignedRequestConfig(ContextHolder.getContext(), ServiceEndpoints.getLocationLocate());
                // The body is the serialized protobuf message, while the reply is parsed as JSON.
                request.setBody( locationRequest.toByteArray() );
                return request;
            }

            @Override
            public LocationResult parseResponse(byte[] rawData) throws Throwable
            {
                JSONObject jsonObject = ResponseParser.JSON_OBJECT_PARSER.parse(rawData);
                return new LocationResult(jsonObject);
            }

            @Override
            public ApiRequest<?> createApiRequest()
            {
                // The request uses whichever provider is current at execution time, which
                // LocationService may have replaced with a token it received.
                return RequestExecutor.newRequest(ContextHolder.getContext(), ApiSettings.getProvider(ContextHolder.getContext()));
            }
        });
    }

    //region API Calls
    public static JSONObject getRetail(Context context, final String retailId) throws UbeeException
    {
        ContextHolder.init(context);

        return RequestExecutor.execute(new JsonObjectRequest(errorHandler)
        {
            @Override
            public RequestConfig buildConfig() throws Throwable
            {
                Preconditions.checkNotEmpty(retailId, "RetailId");
                SdkRequirements.requireAppId(ApiSettings.getProvider(ContextHolder.getContext()));
                return new SignedRequestConfig(ContextHolder.getContext(), ServiceEndpoints.getNavigationData(retailId));
            }

            @Override
            public ApiRequest<?> createApiRequest()
            {
                return RequestExecutor.newRequest(ContextHolder.getContext(), ApiSettings.getProvider(ContextHolder.getContext()));
            }
        });
    }

    public static FloorMap getRetailMap(Context context, final String retailId, final String retailMapId, final boolean cached) throws UbeeException
    {
        ContextHolder.init(context);
        // Runs before execute, so missing maps authorization is thrown straight to the caller
        // rather than through the request's error handling.
        checkMapsAuthorization(ContextHolder.getContext());

        return RequestExecutor.execute(new BaseRequest<FloorMap>(errorHandler)
        {
            @Override
            public RequestConfig buildConfig() throws Throwable
            {
                Preconditions.checkNotEmpty(retailId, "Retail Id");
                Preconditions.checkNotEmpty(retailMapId, "RetailMap Id");

                String url = ServiceEndpoints.getRetailMapImageSvg(retailId, retailMapId).getUrl();
                // Unlike the other calls, this one uses a plain RequestConfig rather than
                // SignedRequestConfig, with headers that accept any content type; the body parsed
                // below is the SVG image.
                RequestConfig requestConfig = new RequestConfig(ContextHolder.getContext(), url);
                requestConfig.setHeaders( HttpHeaders.anyTypeHeaders() );

                UpdatePolicy updatePolicy;
                // With cached true, the update policy for this URL uses DEFAULT mode; with false
                // it uses FORCE_UPDATE.
                if (cached)
                {
                    updatePolicy = new UpdatePolicy(url, UpdatePolicy.Mode.DEFAULT);
                }
                else
                {
                    updatePolicy = new UpdatePolicy(url, UpdatePolicy.Mode.FORCE_UPDATE);
                }

                requestConfig.setUpdatePolicy( updatePolicy );
                return requestConfig;
            }

            @Override
            public FloorMap parseResponse(byte[] rawData) throws Throwable
            {
                return new FloorMap(rawData);
            }

            @Override
            public ApiRequest<?> createApiRequest()
            {
                return RequestExecutor.newRequest(ContextHolder.getContext(), ApiSettings.getProvider(ContextHolder.getContext()));
            }
        });
    }

    public static List<RetailMap> getRetailMaps(Context context, final String retailId) throws UbeeException
    {
        ContextHolder.init(context);
        checkMapsAuthorization( ContextHolder.getContext() );

        return RequestExecutor.execute(new BaseRequest<List<RetailMap>>(errorHandler)
        {
            @Override
            public RequestConfig buildConfig() throws Throwable
            {
                Preconditions.checkNotEmpty(retailId, "Retail Id");
                return new SignedRequestConfig(ContextHolder.getContext(), ServiceEndpoints.getRetailMaps(retailId));
            }

            @Override
            public ApiRequest<?> createApiRequest()
            {
                return RequestExecutor.newRequest(ContextHolder.getContext(), ApiSettings.getProvider(ContextHolder.getContext()));
            }

            @Override
            public List<RetailMap> parseResponse(byte[] rawData) throws Throwable
            {
                // Expects a JSON object holding a retail_maps array; org.json's getJSONArray
                // throws if the key is absent or is not an array.
                JSONArray array = ResponseParser.JSON_OBJECT_PARSER.parse( rawData ).getJSONArray("retail_maps");
                return RetailMap.parseListFromJSONArray( array );
            }
        });
    }

    private static void checkMapsAuthorization(Context context) throws AuthorizationException
    {
        // Passes only when a provider is set and its storage name equals the maps OAuth token
        // endpoint URL. A null provider fails the first test, so getStorageName is never called on
        // null.
        if (ApiSettings.getProvider(context) == null || !ApiSettings.getProvider(context).getStorageName().equals(ServiceEndpoints.mapsOauthToken.getUrl()))
        {
            throw new AuthorizationException("You do not have maps authorization to request this feature");
        }
    }
    //endregion
}
