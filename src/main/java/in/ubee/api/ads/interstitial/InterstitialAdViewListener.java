package in.ubee.api.ads.interstitial;

import in.ubee.api.ads.AdError;

/**
 * Internal callbacks from InterstitialAdView to its owner. While loading, InterstitialAd listens
 * and uses onAdLoaded to become LOADED. While showing, the fragment listens and uses close and
 * error to finish itself. Every method defaults to doing nothing, so a subclass overrides only the
 * events it needs.
 */
public abstract class InterstitialAdViewListener {

    /**
     * This method is invoked after the interstitial ad view has been successfully loaded and it
     * is ready for display.
     * <p>
     * @param adView the ubee interstitial, that has received a successful load event.
     */
    public void onAdLoaded( InterstitialAdView adView ) { }

    /**
     * This method is invoked when the interstitial ad view has failed.
     * <p>
     * @param adView the ubee interstitial that has had an error condition.
     * @param error Reports specific error condition as an {@link in.ubee.api.ads.AdError} value.
     */
    public void onAdError( InterstitialAdView adView, AdError error ) { }

    /**
     * This method is invoked when the user clicked the ad and left the application.
     * <p>
     * @param adView the ubee interstitial that user has left the application.
     */
    public void onAdLeftApplication( InterstitialAdView adView ) { }

    /**
     * This method is invoked when the interstitial ad view is closed.
     * <p>
     * @param adView the ubee interstitial that was closed.
     */
    public void onAdClosed( InterstitialAdView adView ) { }

}
