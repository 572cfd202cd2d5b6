package in.ubee.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.support.annotation.NonNull;

import in.ubee.api.ads.core.AdRequestFactory;
import in.ubee.api.ads.notification.NotificationAdManager;
import in.ubee.api.ads.notification.NotificationAdRequest;
import in.ubee.api.communication.Request;
import in.ubee.api.communication.listeners.CategoriesRequestListener;
import in.ubee.api.communication.listeners.ImageRequestListener;
import in.ubee.api.communication.listeners.RetailDataUploadListener;
import in.ubee.api.communication.listeners.RetailMapImageRequestListener;
import in.ubee.api.communication.listeners.RetailMapsRequestListener;
import in.ubee.api.communication.listeners.RetailsRequestListener;
import in.ubee.api.communication.listeners.StoresRequestListener;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.exception.util.ExceptionMapping;
import in.ubee.api.location.LocationBroadcasts;
import in.ubee.api.location.listeners.LocationListener;
import in.ubee.api.models.Ad;
import in.ubee.models.Category;
import in.ubee.models.FloorMap;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;
import in.ubee.models.Store;
import in.ubee.private_.ContextHolder;
import in.ubee.private_.LocationDispatcher;
import in.ubee.private_.CoarseLocationNotifier;
import in.ubee.private_.FineLocationNotifier;
import in.ubee.private_.PermissionManager;
import in.ubee.private_.ResultCallback;
import in.ubee.private_.RetailRequests;
import in.ubee.private_.RetailUploader;
import in.ubee.private_.ThreadUtils;
import in.ubee.resources.exception.UbeeException;

import java.util.List;
import java.util.Locale;

/**
 * Main class of the API. It contains all requests offered by Ubee.
 */
public final class Ubee {

    /**
     * Holds only static entry points, so it is never instantiated.
     */
    private Ubee() {
    }

    public static void init(@NonNull Context context, UbeeOptions options) {
        // The application context is passed so the SDK never keeps an Activity alive past its
        // lifetime.
        AdsSdk.startWithOptions(context.getApplicationContext(), options, Config.Feature.SDK);
    }

    /**
     * Enable or disable Notification Ads.
     *
     * @param context             Any context instance.
     * @param notificationEnabled True to enable this feature, false to disable.
     * @deprecated
     */
    @Deprecated
    public static void setNotificationAdEnabled(Context context, boolean notificationEnabled) {
        NotificationAdManager.setEnabled(context, notificationEnabled);
    }

    /**
     * This overload takes an Activity. Callers holding an Activity resolve here, not to the
     * deprecated Context version.
     */
    public static void setNotificationAdEnabled(Activity context, boolean notificationEnabled) {
        NotificationAdManager.setEnabled(context, notificationEnabled);
    }

    public static void setNotificationAdRequest(Context context, NotificationAdRequest request) {
        NotificationAdManager.applyRequest(context, request);
    }

    public static boolean isNotificationAdEnabled(Context context) {
        return NotificationAdManager.isEnabled(context);
    }

    /**
     * Requests all the categories with an established locale.
     *
     * @param context  Any context instance.
     * @param locale   The locale of the categories.
     * @param listener a {@link in.ubee.api.communication.listeners.CategoriesRequestListener CategoriesRequestListener}
     *                 that will receive the result when the request is over.
     *                 In event of error it receives a {@link in.ubee.api.exception.UbeeAPIException UbeeAPIException}
     *                 and contains the information about the error.
     * @see in.ubee.models.Category
     */
    public static void requestAdsCategories(Context context, Locale locale, final CategoriesRequestListener listener) {
        // Every request below follows the same pattern. The result or error is posted to the UI
        // thread before the listener is called, so listeners may touch views. Errors are converted
        // to the public exception type through ExceptionMapping first. The listener is not
        // null-checked, so passing null fails only when the callback runs on the UI thread.
        AdRequestFactory.fetchCategories(context, locale, new ResultCallback<List<Category>>() {
            @Override
            public void onSuccess(final List<Category> result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(result);
                    }
                });
            }

            @Override
            public void onError(final UbeeException error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(ExceptionMapping.parseException(error));
                    }
                });
            }
        });
    }

    /**
     * Requests all the Retails.
     *
     * @param context  Any context instance.
     * @param listener a {@link in.ubee.api.communication.listeners.RetailsRequestListener RetailsRequestListener}
     *                 that will receive the result when the request is over.
     *                 In event of error it receives a {@link in.ubee.api.exception.UbeeAPIException UbeeAPIException}
     *                 and contains the information about the error.
     */
    public static void requestRetails(Context context, final RetailsRequestListener listener) {
        RetailRequests.getRetails(context, new ResultCallback<List<Retail>>() {
            @Override
            public void onSuccess(final List<Retail> result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(result);
                    }
                });
            }

            @Override
            public void onError(final UbeeException error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(ExceptionMapping.parseException(error));
                    }
                });
            }
        });
    }

    /**
     * Requests the nearest Retails that have an ad.
     *
     * @param context       Any context instance.
     * @param ad            An Ad belonging to one of the Retails that you are trying to obtain.
     * @param userLatitude  The latitude of a location in the region to request the data.
     * @param userLongitude The longitude of a location in the region to request the data.
     * @param limit         how many Retails maximum you wish to receive.
     * @param listener      a {@link in.ubee.api.communication.listeners.RetailsRequestListener RetailsRequestListener}
     *                      that will receive the result when the request is over.
     *                      In event of error it receives a {@link in.ubee.api.exception.UbeeAPIException UbeeAPIException}
     *                      and contains the information about the error.
     * @see Ad
     * @see Retail
     */
    public static void requestNearestRetailsByOffer(
            Context context,
            Ad ad,
            double userLatitude,
            double userLongitude,
            int limit,
            final RetailsRequestListener listener) {

        // The limit is passed through unchanged. This method does not check that it is positive.
        AdRequestFactory.fetchNearbyRetails(context, ad, userLatitude, userLongitude, limit, new ResultCallback<List<Retail>>() {
            @Override
            public void onSuccess(final List<Retail> result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(result);
                    }
                });
            }

            @Override
            public void onError(final UbeeException error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(ExceptionMapping.parseException(error));
                    }
                });
            }
        });
    }

    /**
     * Requests an image of the retail, using the cache.
     *
     * @param context  Any context instance.
     * @param retailId The id of the retail to which you want the information.
     * @param listener a {@link in.ubee.api.communication.listeners.ImageRequestListener ImageRequestListener}
     *                 that will receive the result when the request is over.
     *                 In event of error it receives a {@link in.ubee.api.exception.UbeeAPIException UbeeAPIException}
     *                 and contains the information about the error.
     * @return The Request.
     */
    public static Request requestRetailImage(Context context, String retailId, final ImageRequestListener listener) {
        // The cache is used by default. Call the four-argument overload with false to force a
        // fresh download.
        return requestRetailImage(context, retailId, true, listener);
    }

    public static Request requestRetailImage(Context context, String retailId, boolean useCache, final ImageRequestListener listener) {
        // This calls getRetailImageUrl, while the thumbnail variant below calls getRetailImage.
        // Both deliver a Bitmap to the listener.
        return RetailRequests.getRetailImageUrl(context, retailId, useCache, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(final Bitmap result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(result);
                    }
                });
            }

            @Override
            public void onError(final UbeeException error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(ExceptionMapping.parseException(error));
                    }
                });
            }
        });
    }


    /**
     * Requests a Thumbnail of the retail.
     *
     * @param context  Any context instance.
     * @param retailId The id of the retail to which you want the information.
     * @param listener a {@link in.ubee.api.communication.listeners.ImageRequestListener ImageRequestListener}
     *                 that will receive the result when the request is over.
     *                 In event of error it receives a {@link in.ubee.api.exception.UbeeAPIException UbeeAPIException}
     *                 and contains the information about the error.
     * @return The Request.
     */
    public static Request requestRetailImageThumbNail(Context context, String retailId, final ImageRequestListener listener) {
        // The capital N in this method name differs from the overload it delegates to. Both names
        // are public, so renaming either one breaks callers.
        return requestRetailImageThumbnail(context, retailId, true, listener);
    }

    public static Request requestRetailImageThumbnail(Context context, String retailId, boolean useCache, final ImageRequestListener listener) {
        return RetailRequests.getRetailImage(context, retailId, useCache, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(final Bitmap result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(result);
                    }
                });
            }

            @Override
            public void onError(final UbeeException error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(ExceptionMapping.parseException(error));
                    }
                });
            }
        });
    }

    /**
     * Requests all the maps of an specific retail.
     *
     * @param context  Any context instance.
     * @param retailId The id of the retail to which you want the information.
     * @param listener a {@link in.ubee.api.communication.listeners.RetailMapsRequestListener RetailMapsRequestListener}
     *                 that will receive the result when the request is over.
     *                 In event of error it receives a {@link in.ubee.api.exception.UbeeAPIException UbeeAPIException}
     *                 and contains the information about the error.
     * @throws UbeeAPIException
     */
    public static Request requestMaps(Context context, String retailId, final RetailMapsRequestListener listener) throws UbeeAPIException {
        // RetailRequests returns the Request handle to the caller, which can use it to track or
        // manage the call.
        return RetailRequests.getRetailMaps(context, retailId, new ResultCallback<List<RetailMap>>() {
            @Override
            public void onSuccess(final List<RetailMap> result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(result);
                    }
                });
            }

            @Override
            public void onError(final UbeeException error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(ExceptionMapping.parseException(error));
                    }
                });
            }
        });
    }

    /**
     * Requests the image of a map.
     *
     * @param context  Any context instance.
     * @param retailId the id of the retail to which you want the information.
     * @param mapId    the id of the map that you want to get.
     * @param listener a {@link in.ubee.api.communication.listeners.RetailMapImageRequestListener RetailMapImageRequestListener}
     *                 that will receive the result when the request is over.
     *                 In event of error it receives a {@link in.ubee.api.exception.UbeeAPIException UbeeAPIException}
     *                 and contains the information about the error.
     * @return The Request.
     */
    public static Request requestMapImage(
            Context context,
            String retailId,
            String mapId,
            final RetailMapImageRequestListener listener) {

        // The map image is served from the cache unless the caller uses the overload and passes
        // useCache as false.
        return requestMapImage(context, retailId, mapId, true, listener);
    }

    public static Request requestMapImage(
            Context context,
            String retailId,
            String mapId,
            boolean useCache,
            final RetailMapImageRequestListener listener) {

        return RetailRequests.getRetailMap(context, retailId, mapId, useCache, new ResultCallback<FloorMap>() {
            @Override
            public void onSuccess(final FloorMap result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(result);
                    }
                });
            }

            @Override
            public void onError(final UbeeException error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(ExceptionMapping.parseException(error));
                    }
                });
            }
        });
    }

    /**
     * Requests all the Stores from the retail.
     *
     * @param context  Any context instance.
     * @param retailId the id of the retail to which you want the information.
     * @param locale   The locale of the stores.
     * @param listener a {@link in.ubee.api.communication.listeners.StoresRequestListener StoresRequestListener}
     *                 that will receive the result when the request is over.
     *                 In event of error it receives a {@link in.ubee.api.exception.UbeeAPIException UbeeAPIException}
     *                 and contains the information about the error.
     * @return The Request.
     */
    public static Request requestStores(Context context, String retailId, Locale locale, final StoresRequestListener listener) {

        return RetailRequests.getStores(context, retailId, locale, new ResultCallback<List<Store>>() {
            @Override
            public void onSuccess(final List<Store> result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(result);
                    }
                });
            }

            @Override
            public void onError(final UbeeException error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(ExceptionMapping.parseException(error));
                    }
                });
            }
        });
    }


    /**
     * Sets up location updates. They are stopped by calling removeMapsLocationUpdates().
     *
     * @param context  Any context instance.
     * @param listener a {@link in.ubee.api.location.listeners.LocationListener LocationListener}
     *                 that will receive the locations.
     */
    public static void requestMapsLocationUpdates(Context context, LocationListener listener) {
        // Registers the listener for continuous updates, which last until
        // removeMapsLocationUpdates is called with the same listener instance.
        LocationDispatcher.addListener(context, listener, new FineLocationNotifier());
    }

    /**
     * Stops the location updates.
     *
     * @param context  Any context instance.
     * @param listener a {@link in.ubee.api.location.listeners.LocationListener LocationListener}
     *                 that was receiving the result .
     */
    public static void removeMapsLocationUpdates(Context context, LocationListener listener) {
        // The listener must be the same instance that was registered. A different instance will
        // not stop the updates.
        LocationDispatcher.removeListener(context, listener);
    }

    /**
     * Obtain the maps location of the user.
     *
     * @param context  Any context instance.
     * @param listener a {@link in.ubee.api.location.listeners.LocationListener LocationListener}
     *                 that will receive the result.
     */
    public static void requestMapsLocation(Context context, LocationListener listener) {
        // Registers without a tag, unlike requestMapsLocationUpdates, for a one-off maps location.
        // This registration is not meant to be paired with removeMapsLocationUpdates.
        LocationDispatcher.addListenerWithoutTag(context, listener, new FineLocationNotifier());
    }

    /**
     * Single location request.
     *
     * @param context  Any context instance.
     * @param listener a {@link in.ubee.api.location.listeners.LocationListener LocationListener}
     *                 that will receive the result when the request is over.
     */
    public static void requestLocation(Context context, LocationListener listener) {
        // Uses the CoarseLocationNotifier rather than the FineLocationNotifier, so the result is a
        // general location, not a maps location.
        LocationDispatcher.addListenerWithoutTag(context, listener, new CoarseLocationNotifier());
    }

    public static void uploadRetailData(Context context, String retailName, Address address, RetailDataUploadListener listener) {
        // Any Throwable is caught so an upload failure never reaches the caller. The mapped
        // exception is discarded, so errors are reported only through the listener, if
        // RetailUploader calls it.
        try {
            RetailUploader.uploadRetailData(context, retailName, address, listener);
        } catch (Throwable e) {
            ExceptionMapping.parseException(e);
        }
    }

    /**
     * Requests the location permission group and, once it is granted with the provider enabled,
     * requests a location.
     *
     * @param context Any activity context.
     */
    private static void requestLocationPermission(Activity context) {
        // The context is stored before requesting permission because the callback reads it back
        // through ContextHolder, possibly after the Activity has gone.
        ContextHolder.init(context);
        PermissionManager.requestPermission(context, "android.permission-group.LOCATION", new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean isPermissionGranted, boolean isProviderEnabled) {
                // A location is requested only when both the permission is granted and the
                // provider is enabled. If either is false, the result is ignored.
                if (isProviderEnabled && isPermissionGranted) {
                    LocationBroadcasts.requestLocation(ContextHolder.getContext(), true);
                }
            }
        });
    }

    /**
     * Requests the location permission group and, once it is granted with the provider enabled,
     * requests a location.
     *
     * @param context Any activity context.
     */
    private static void requestCoarseLocationPermission(Activity context) {
        // The body is the same as requestLocationPermission and asks for the same full LOCATION
        // permission group, not a coarse-only one.
        ContextHolder.init(context);
        PermissionManager.requestPermission(context, "android.permission-group.LOCATION", new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean isPermissionGranted, boolean isProviderEnabled) {
                if (isProviderEnabled && isPermissionGranted) {
                    LocationBroadcasts.requestLocation(ContextHolder.getContext(), true);
                }
            }
        });
    }

}
