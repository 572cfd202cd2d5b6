/*
 * Read-only wrapper around one NativeAdvertisement, which exposes its display fields, handles
 * clicks through AdActivity and records impressions through an AdRegistration built from the same
 * ad. Several getters rename model fields: the description is the ad text, the main image is the
 * image URL and the call to action is the button text.
 */
package in.ubee.api.ads.nativeads;

import android.content.Context;

import in.ubee.api.Config;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.core.ClickDestination;
import in.ubee.api.models.NativeAdvertisement;
import in.ubee.private_.AdRegistration;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LogTags;

public final class NativeAdResponse {

    private static final String TAG = LogTags.tag(NativeAdResponse.class);

    private final AdRegistration mVisualizationManager;
    private final NativeAdvertisement mNativeAd;




    /**
     * Package-private, so apps obtain instances only from NativeAdManager's callback. The
     * AdRegistration is built once here and reused by every registerImpression call.
     */
    NativeAdResponse(NativeAdvertisement response) {
        mVisualizationManager = new AdRegistration(response);
        mNativeAd = response;
    }




    public String getTitle() {
        return mNativeAd.getTitle();
    }




    public String getDescription() {
        return mNativeAd.getAdText();
    }




    public Double getRating() {
        return mNativeAd.getRating();
    }




    public String getHighlightText() {
        return mNativeAd.getHighlightText();
    }




    public String getIconUrl() {
        return mNativeAd.getIconUrl();
    }




    public String getMainImageUrl() {
        return mNativeAd.getImageUrl();
    }




    public String getCallToAction() {
        return mNativeAd.getButtonText();
    }




    /**
     * Builds the click destination from the ad data, then has AdActivity handle the click in the
     * given context.
     */
    public void performClick(Context context) {
        ClickDestination clickDestination;
        try {
            clickDestination = ClickDestination.fromAdvertisementData(mNativeAd, "");
            AdActivity.startActivityToManageAdClick(
                    context,
                    mNativeAd,
                    clickDestination
            );
            // Failures are reported instead of being thrown to the caller
        } catch (Throwable tt) {
            ErrorReporter.reportError(TAG, tt, Config.Feature.ADS);
        }
    }




    /**
     * Delegates to the single AdRegistration created in the constructor, using the caller's
     * context.
     */
    public void registerImpression(Context context) {
        mVisualizationManager.register(context);
    }
}
