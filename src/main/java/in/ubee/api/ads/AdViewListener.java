package in.ubee.api.ads;

/**
 * Callback base class with empty defaults; override only the events needed.
 */
public class AdViewListener {

    /**
     * Called when the whiteLabelAd has been loaded (been retrieved from the server, applied
     * to the view and the view is ready to be displayed).
     *
     * @param adView The adView that received the callback.
     */
    public void onAdViewReady(AdView adView) {
    }

    /**
     * Called when an error occurs either while loading or loading the whiteLabelAd.
     *
     * @param errorCode The error code produced.
     */
    public void onAdError(AdView adView, AdError errorCode) {
    }

    /**
     * Called when the user is about to leave the application (e.g., to go to the
     * browser), as a result of clicking on the banner.
     *
     * @param adView The adView that received the callback.
     */
    public void onAdLeftApplication(AdView adView) {
    }
}
