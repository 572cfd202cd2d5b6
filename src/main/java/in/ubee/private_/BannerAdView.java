/*
 * Renders banner ads inside an AdContentView through one AdWebView, created on the first render
 * and reused afterwards. Its web view client passes page loads and load errors to notifyLoaded and
 * notifyError. It also turns user-initiated URL loads into click handling and blocks all
 * navigation inside the web view. Layout params come from the ad type, and smart banners are
 * centred at their functional size.
 */
package in.ubee.private_;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import in.ubee.android.R;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdContentView;
import in.ubee.api.ads.core.AdViewController;
import in.ubee.api.ads.core.AdWebViewClient;
import in.ubee.api.ads.core.ClickDestination;
import in.ubee.api.ads.views.AdWebView;
import in.ubee.api.models.MraidCommand;
import in.ubee.api.Config.Feature;

public class BannerAdView extends AdViewController<MraidCommand> {
    private static final String LOG_TAG = LogTags.tag(BannerAdView.class);

    private AdWebView webView;

    private AdWebViewClient webViewClient = new AdWebViewClient() {

        // Stops the smart banner texture from being applied again on later page loads handled by
        // this client.
        private boolean backgroundApplied;

        @Override
        public void onPageLoaded(@NonNull AdWebView view) {
            AdContentView adView = getView();
            if (adView != null) {
                if (view.getAd().getAdType() == AdType.SMART_BANNER && !backgroundApplied) {
                    adView.setBackgroundResource(R.drawable.ub_smart_banner_texture);
                    this.backgroundApplied = true;
                }

                if (adView.isAttachedToWindow()) { //skip invalidate if unattached
                    adView.invalidate();
                }
            }

            // Called even when the content view is gone, so load listeners always hear about a
            // finished page.
            notifyLoaded(view.getAd());
        }

        @Override
        public void onLoadError(@NonNull AdWebView view, @NonNull AdError error, String description, String failingUrl) {
            notifyError(error);
        }

        @Override
        public boolean shouldOverrideUrl(@NonNull AdWebView view, String url, boolean userClick) {
            try {
                // If this check throws, the catch below reports it and the click is dropped.
                Preconditions.checkNotNull(view.getAd(), "AdView ad");

                if (userClick) {
                    ClickDestination result = ClickDestination.fromAdvertisement(view.getAd(), url);
                    handleAdClick(view.getAd(), result);
                }
            }
            catch (Throwable e) {
                ErrorReporter.reportError(LOG_TAG, e,Feature.ADS, true);
            }
            // Returning true for every URL stops the web view from navigating on its own; loads
            // not started by the user are simply swallowed.
            return true;
        }
    };

    public BannerAdView(AdContentView adView) {
        super(adView);
    }

    @Override
    protected void renderAd(@NonNull AdContentView view, @NonNull MraidCommand ad) {
        // The web view and its layout params are set up only once, from the first ad's type; later
        // ads reuse them and only reload content.
        if (this.webView == null) {
            this.webView = new AdWebView(view.getContext());
            this.webView.setAdWebViewClient(this.webViewClient);
            view.addView(this.webView, createLayoutParams(view.getContext(), ad.getAdType())); //add view
        }

        this.webView.loadAd(ad);
    }

    private static FrameLayout.LayoutParams createLayoutParams(Context context, AdType adType) {
        FrameLayout.LayoutParams params;

        if (adType == AdType.SMART_BANNER) {
            AdType smartType = adType.getFunctionalAdType(context);
            // Example: a 1080 px screen and a 955 px functional banner give (1080 - 955) / 2 = 62
            // px per side after integer division; a banner as wide as the screen or wider gets no
            // margin.
            params = new FrameLayout.LayoutParams(smartType.getWidthPx(context), smartType.getHeightPx(context), Gravity.CENTER);

            // center the banner horizontally on the screen
            int horizontalMargin = ((int) DisplayUtils.getScreenSize(context).getWidth() - smartType.getWidthPx(context)) / 2;
            if (horizontalMargin > 0) {
                params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            }
        }
        else {
            // non-positive sizes fill the parent
            int width = adType.getWidthPx(context);
            int height = adType.getHeightPx(context);
            width = width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
            height = height <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height;

            params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        }

        return params;
    }
}
