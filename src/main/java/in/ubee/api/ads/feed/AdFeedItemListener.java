package in.ubee.api.ads.feed;

/**
 * Click hook for a single feed item view; override only what is needed.
 */
public abstract class AdFeedItemListener {

    /**
     * Called when an ad is clicked.
     *
     * @param view The <code>AdFeedItemView</code> from which the ad loaded
     */
    public void onAdClicked(AdFeedItemView view) {
        // intentionally left blank
    }
}
