/*
 * Builds the network requests for images, text, config JSON and retail uploads as anonymous
 * BaseRequest subclasses. Each supplies buildConfig for the URL, headers and update policy, and
 * parseResponse to turn the body bytes into a result. Every entry point first calls
 * ContextHolder.init so the request code can later reach the application context through
 * ContextHolder.getContext. Image, text and upload requests run through RequestExecutor
 * asynchronously and are returned wrapped by Request.get with the callback. requestConfig instead
 * runs synchronously and returns the parsed JSON or throws UbeeException.
 */
package in.ubee.private_;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import in.ubee.api.ads.core.AdCache;
import in.ubee.api.communication.Request;
import in.ubee.api.communication.ServiceEndpoints;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.models.RetailLocationData;
import in.ubee.resources.exception.ErrorHandlerChain;
import in.ubee.resources.exception.UbeeException;

import org.json.JSONObject;

import java.util.Map;

public class RequestFactory {

    private static final String LOG_TAG = LogTags.tag(AdCache.class);
    /**
     * One handler chain shared by every request built here except uploadRetail, which uses
     * BaseRequest's no-argument constructor.
     */
    private static final ErrorHandlerChain errorHandler = new ErrorHandlerChain();

    public static Request requestImage(@NonNull final Context context, @NonNull final String url,
                                       @Nullable final ResultCallback<Bitmap> callback) {
        // The url doubles as the update-policy tag, and no auth session is attached.
        return createImageRequest(context, url, callback, url, null);
    }

    public static Request requestImageWithTag(@NonNull final Context context, @NonNull final String url,
                                              @NonNull final String tag,
                                              @Nullable final ResultCallback<Bitmap> callback) {
        return createImageRequest(context, url, callback, url, null);

    }

    public static Request createImageRequest(@NonNull final Context context, @NonNull final String url,
                                             @Nullable final ResultCallback<Bitmap> callback,
                                             @Nullable final String tag,
                                             final AuthSession authSession) {
        // Must come first, because buildConfig and createApiRequest read the context back through
        // ContextHolder.getContext.
        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsyncPriority(new BaseRequest<Bitmap>(errorHandler) {
            @Override
            public RequestConfig buildConfig() throws Throwable {
                // The url is checked when buildConfig runs, not when this method is called.
                Preconditions.checkNotEmpty(url, "url");
                // With an auth session the app id is required and createApiRequest builds an
                // ApiRequest for it. Without one, createApiRequest returns null.
                if (authSession != null) {
                    SdkRequirements.requireAppId(authSession);
                }
                RequestConfig ret = new RequestConfig(ContextHolder.getContext(), url);
                ret.setHeaders(HttpHeaders.anyTypeHeaders());
                ret.setUpdatePolicy(new UpdatePolicy(tag, UpdatePolicy.Mode.DEFAULT));
                return ret;
            }

            // getByteCount needs API level 12, hence the target annotation.
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public Bitmap parseResponse(byte[] responseBytes) throws Throwable {
                if (responseBytes == null) {
                    throw new UbeeAPIException("Null response for image request at url " + url);
                }
                // decodeByteArray returns null for data it cannot decode. Both that case and an
                // empty bitmap become a UbeeAPIException naming the url.
                Bitmap bitmap = BitmapFactory.decodeByteArray(responseBytes, 0, responseBytes.length);
                if (bitmap == null || bitmap.getByteCount() == 0) {
                    throw new UbeeAPIException("The bitmap could not be decoded for url " + url);
                }
                return bitmap;
            }

            @Override
            public ApiRequest<?> createApiRequest() {
                ApiRequest<?> ret = null;
                if (authSession!=null) {
                    ret = RequestExecutor.newRequest(ContextHolder.getContext(), authSession);
                }
                return ret;
            }
        }, callback));
    }

    public static Request requestText(@NonNull final Context context, @NonNull final String url,
                                      @Nullable final Map<String, String> headers,
                                      @Nullable final ResultCallback<String> callback) {
        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsync(new BaseRequest<String>(errorHandler) {
            @Override
            public RequestConfig buildConfig() throws Throwable {
                Preconditions.checkNotEmpty(url, "url");
                RequestConfig ret = new RequestConfig(ContextHolder.getContext(), url);
                ret.setHeaders(HttpHeaders.htmlHeaders(ContextHolder.getContext()));
                // Caller headers are applied after the HTML defaults.
                if (headers != null) {
                    ret.setHeaders(headers);
                }
                ret.setUpdatePolicy(new UpdatePolicy(url, UpdatePolicy.Mode.DEFAULT));
                return ret;
            }

            @Override
            public String parseResponse(byte[] responseBytes) throws Throwable {
                // Decodes the body as UTF-8. A null body makes the String constructor throw
                // NullPointerException.
                return new String(responseBytes, "UTF-8");
            }
        }, callback));
    }

    public static JSONObject requestConfig(@NonNull final Context context,
                                           @NonNull final UpdatableConfig config) throws UbeeException {
        ContextHolder.init(context);
        // Runs on the calling thread and throws UbeeException on failure. UpdatableConfig.update
        // calls it, and ConfigManager runs that update on a BackgroundTask2.
        return RequestExecutor.execute(new BaseRequest<JSONObject>(errorHandler) {
            @Override
            public RequestConfig buildConfig() throws Throwable {
                Preconditions.checkNotNull(config, "Configurable");
                // The endpoint comes from the config's createRequest; for example, ScanConfig
                // supplies ServiceEndpoints.getScanConfig.
                return new JsonRequestConfig(ContextHolder.getContext(), config.createRequest());
            }

            @Override
            public JSONObject parseResponse(byte[] responseBytes) throws Throwable {
                return ResponseParser.JSON_OBJECT_PARSER.parse(responseBytes);
            }
        });
    }

    public static Request uploadRetail(@NonNull final Context context, final RetailLocationData retail,
                                       @Nullable final ResultCallback<Void> callback) {
        ContextHolder.init(context);
        return Request.get(RequestExecutor.executeAsync(new BaseRequest<Void>() {
            @Override
            public RequestConfig buildConfig() throws Throwable {
                JSONObject data = new JSONObject();
                // The body is a JSON object holding the retail's JSON under the key retail. A null
                // retail fails here, inside buildConfig.
                data.put("retail", retail.parseToJSON());
                JsonRequestConfig ret = new JsonRequestConfig(ContextHolder.getContext(), ServiceEndpoints.getCrowdFingerprints());
                ret.setBody(data);
                return ret;

            }

            @Override
            public Void parseResponse(byte[] responseBytes) throws Throwable {
                // The response body is ignored, and success is reported with a null result.
                return null;
            }
        }, callback));
    }
}
