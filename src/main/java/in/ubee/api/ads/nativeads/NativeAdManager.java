/*
 * Static entry point for native ad requests. It checks SDK support and whether the ads feature is
 * available, then starts an asynchronous NativeAdRequest through AdCache, configured for
 * AdType.NATIVE_LARGE. Results, request errors and pre-check failures all reach the
 * RequestListener through ThreadUtils.postToUiThread. The listener must be non-null, because each
 * of these paths calls it.
 */
package in.ubee.api.ads.nativeads;

import android.content.Context;

import in.ubee.api.Config;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdCache;
import in.ubee.api.models.NativeAdvertisement;
import in.ubee.private_.AdRequestConfig;
import in.ubee.private_.Logger;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.ThreadUtils;

public final class NativeAdManager {

    private NativeAdManager() { /* Invisible Constructor */ }




    /**
     * requestConfig may be null, in which case the log line omits it. When a pre-check fails, no
     * request starts and the listener receives only the posted error.
     */
    public static void requestAd(
            Context context,
            AdRequest requestConfig,
            final RequestListener listener
    ) {
        if (checkForErrorsBeforeRequesting(listener)) {
            Logger.info("Requesting NativeAd" + (requestConfig != null ? ". " + requestConfig : ""));
            AdRequestConfig nativeAdRequestConfig = new AdRequestConfig(
                    AdType.NATIVE_LARGE,
                    requestConfig,
                    7
            );

            AdCache.startLoad(new NativeAdRequest(context, nativeAdRequestConfig) {
                @Override
                protected void onNativeAdReceived(NativeAdvertisement nativeAd) {
                    Logger.info("NativeAd received");
                    // The ad is wrapped in a NativeAdResponse before posting, so the listener
                    // receives the wrapper rather than the raw model.
                    final NativeAdResponse response = new NativeAdResponse(nativeAd);
                    ThreadUtils.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdReceived(response);
                        }
                    });
                }

                @Override
                public void onError(AdError error) {
                    Logger.warn("NativeAd request has failed with error: " + error);
                    NativeAdManager.notifyAdError(listener, error);
                }
            });
        }
    }




    /**
     * Returns true only when both checks pass. Each failing check posts exactly one error to the
     * listener before false is returned.
     */
    private static boolean checkForErrorsBeforeRequesting(RequestListener listener) {
        boolean success = false;
        if (!SdkRequirements.isSdkVersionSupported()) {
            Logger.warn("AdView.loadAd() failed. AdView already destroyed");
            notifyAdError(listener, AdError.INVALID_SDK_VERSION);
        }
        else if (!Config.Feature.ADS.isAvailable()) {
            Logger.warn("NativeAdManager.requestAd() failed. The SDK is in a invalid state. Check the log for the error that caused it");
            notifyAdError(listener, AdError.INTERNAL_ERROR);
        }
        else {
            success = true;
        }
        return success;
    }




    /**
     * Routes every error through ThreadUtils.postToUiThread, the same path successful results
     * take.
     */
    private static void notifyAdError(
            final RequestListener listener,
            final AdError adError
    ) {
        ThreadUtils.postToUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(adError);
            }
        });
    }




    public interface RequestListener {

        void onAdReceived(NativeAdResponse response);




        void onAdError(AdError error);
    }
}
