package in.ubee.api.ads.interstitial;

import in.ubee.api.ads.AdError;

/**
 * <p>
 * An InterstitialAdListener can be used to be notified of certain InterstitialAd related events
 * in your application, like the InterstitialAd ready event, or even the InterstitialAd closed event.
 *
 * <p>
 * @see InterstitialAd
 *
 */
public class InterstitialAdListener {

    /**
     * This method is invoked after the interstitial ad has been successfully loaded and it is
     * ready for display. The {@link InterstitialAd#show()} shall be the next step
     * in case of success notification.
     * <p>
     * @param ad the ubee interstitial, that has received a successful load event.
     */
    public void onAdReady(InterstitialAd ad) { }

    /**
     * This method is invoked when loading or showing the InterstitialAd has failed.
     * <p>
     * @param ad the ubee interstitial that has had an error condition.
     * @param error Reports specific error condition as an {@link in.ubee.api.ads.AdError} value.
     */
    public void onAdError(InterstitialAd ad, AdError error) { }

    /**
     * This method is invoked when the interstitial ad view has been shown.
     * <p>
     * @param ad the ubee interstitial that was opened.
     */
    public void onAdOpened(InterstitialAd ad) { }

    /**
     * This method is invoked when the user clicked the ad and left the application.
     * <p>
     * @param ad the ubee interstitial that user has left the application.
     */
    public void onAdLeftApplication(InterstitialAd ad) { }

    /**
     * This method is invoked when the interstitial ad view is closed.
     * <p>
     * @param ad the ubee interstitial that was closed.
     */
    public void onAdClosed(InterstitialAd ad) { }

}
