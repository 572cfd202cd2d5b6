package in.ubee.api.ads.feed;

import android.content.Context;
import android.util.AttributeSet;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdContentView;
import in.ubee.api.ads.core.AdViewController;
import in.ubee.api.models.Advertisement;
import in.ubee.private_.AdRegistration;
import in.ubee.private_.Logger;

/**
 * The view of one ad in a feed item layout, found there by its id. It shows the ad it is bound
 * to, registers the ad's impression once it is shown, and tells its listener of clicks.
 */
public class AdFeedItemView extends AdContentView {

    private AdFeedItemListener listener;
    private AdRegistration registration;

    public AdFeedItemView(Context context) {
        super(context);
    }

    public AdFeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdFeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdFeedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the ad; a recycled view drops the registration of the ad it showed before, and the same
     * ad bound again (the list refreshed) keeps its own.
     */
    public void loadFrom(Advertisement ad) {
        final AdRegistration shown = registration;
        registration = null;
        loadFrom(ad, new AdViewController.AdViewListener() {
            @Override
            public void onAdLoaded(Advertisement ad) {
                registration = shown != null && shown.getAdvertisement() == ad ? shown : new AdRegistration(ad);
                // After the list has put the row in place: a ListView binds a recycled row while
                // it is out of the list and puts it back with no change of visibility.
                post(AdFeedItemView.this::registerImpression);
            }

            @Override
            public void onAdFailed(AdError error) {
                Logger.warn("AdFeedItemView error: " + error);
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked(AdFeedItemView.this);
                }
            }

            @Override
            public void onAdExpanded() { }

            @Override
            public void onAdCollapsed() { }

            @Override
            public void onAdClosed() { }
        });
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible) {
            registerImpression();
        }
    }

    /**
     * Counts only while the view is on screen; AdRegistration sends an impression once.
     */
    private void registerImpression() {
        if (registration != null && getWindowToken() != null && isShown()) {
            registration.register(getContext());
        }
    }
}
