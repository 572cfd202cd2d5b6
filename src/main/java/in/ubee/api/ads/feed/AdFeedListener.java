package in.ubee.api.ads.feed;

import in.ubee.api.ads.AdError;
import in.ubee.api.models.Ad;

/**
 * Feed callbacks with empty defaults; subclasses override only what they need.
 */
public abstract class AdFeedListener {

    /**
     * Called when a page of ads is loaded.
     *
     * @param pageIndex the index of the loaded page
     * @param adCount the number of ads in the loaded page
     */
    public void onPageLoaded(int pageIndex, int adCount) {
        // intentionally left blank
    }

    /**
     * Called when an error occurs on the ad request.
     *
     * @param errorCode the <code>AdError</code> with information on the problem
     */
    public void onAdError(AdError errorCode) {
        // intentionally left blank
    }

    /**
     * Called when an ad is clicked.
     *
     * @param ad the clicked ad
     * @param view the <code>AdFeedItemView</code> showing the ad
     */
    public void onAdClicked(Ad ad, AdFeedItemView view) {
        // intentionally left blank
    }
}
