/*
 * Displays an Advertisement in an AdContentView with a translucent background and close enabled.
 * The load method hands the ad to loadFrom and translates the controller callbacks into
 * InterstitialAdViewListener events: a click becomes left application, while expand and collapse
 * are ignored. The listener is read each time a callback fires, so one set after load, such as the
 * fragment's, receives all later events.
 */
package in.ubee.api.ads.interstitial;

import android.content.Context;

import in.ubee.android.R;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdContentView;
import in.ubee.api.ads.core.AdViewController;
import in.ubee.api.models.Advertisement;

public class InterstitialAdView extends AdContentView {

    private InterstitialAdViewListener listener;

    public InterstitialAdView(Context context) {
        super(context);
        setBackgroundResource(R.color.ub_black_translucent);
        setCloseEnabled(true);
    }

    public void load(final InterstitialAd interstitial) {
        // This uses the Advertisement that InterstitialAd stored after parsing, so it is called
        // only after mAd has been set.
        loadFrom(interstitial.getAd(), new AdViewController.AdViewListener() {
            @Override
            public void onAdLoaded( Advertisement advertisement ) {
                if (InterstitialAdView.this.listener != null) {
                    InterstitialAdView.this.listener.onAdLoaded(InterstitialAdView.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (InterstitialAdView.this.listener != null) {
                    InterstitialAdView.this.listener.onAdLeftApplication(InterstitialAdView.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (InterstitialAdView.this.listener != null) {
                    InterstitialAdView.this.listener.onAdClosed(InterstitialAdView.this);
                }
            }

            @Override
            public void onAdFailed(AdError error) {
                if (InterstitialAdView.this.listener != null) {
                    InterstitialAdView.this.listener.onAdError(InterstitialAdView.this, error);
                }
            }

            @Override
            public void onAdExpanded() { }

            @Override
            public void onAdCollapsed() { }
        });
    }

    public void setAdListener( InterstitialAdViewListener listener ) {
        this.listener = listener;
    }

}
