// Stand-in for the Inneractive SDK's banner (an outside ad SDK, not served): a plain View that
// answers loadAd on the main thread, with a loaded banner, or with INVALID_INPUT for an app id it
// cannot serve (null or empty).
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

/**
 * loadAd makes no request and shows no content: any non-empty app id gives a loaded banner on the
 * next main-thread turn, unlike Inneractive, which fetches an ad from its servers; the keywords,
 * user params and refresh interval are only stored and never used.
 */
public class InneractiveAdView extends View {
    public enum AdType { Banner, Rectangle }

    public interface InneractiveBannerAdListener {
        void inneractiveBannerLoaded(InneractiveAdView view);
        void inneractiveDefaultBannerLoaded(InneractiveAdView view);
        void inneractiveBannerFailed(InneractiveAdView view, InneractiveErrorCode code);
        void inneractiveBannerClicked(InneractiveAdView view);
        void inneractiveBannerExpanded(InneractiveAdView view);
        void inneractiveBannerCollapsed(InneractiveAdView view);
        void inneractiveBannerResized(InneractiveAdView view);
        void inneractiveAdWillOpenExternalApp(InneractiveAdView view);
        void inneractiveInternalBrowserDismissed(InneractiveAdView view);
    }

    private final String appId;
    private InneractiveBannerAdListener listener;
    private InneractiveUserConfig userParams;
    private String keywords;
    private int refreshInterval = 60;
    private boolean destroyed;

    public InneractiveAdView(Context context, String appId, AdType type) {
        super(context);
        this.appId = appId;
        setBackgroundColor(Color.DKGRAY);
    }

    public void setUserParams(InneractiveUserConfig config) { userParams = config; }
    public InneractiveUserConfig getUserParams() { return userParams; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getKeywords() { return keywords; }
    public void setRefreshInterval(int seconds) { refreshInterval = seconds; }
    public int getRefreshInterval() { return refreshInterval; }
    public void setBannerAdListener(InneractiveBannerAdListener listener) { this.listener = listener; }
    public void destroy() { destroyed = true; }
    public boolean isDestroyed() { return destroyed; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || destroyed) return;
                if (TextUtils.isEmpty(appId)) {
                    listener.inneractiveBannerFailed(InneractiveAdView.this, InneractiveErrorCode.INVALID_INPUT);
                } else {
                    listener.inneractiveBannerLoaded(InneractiveAdView.this);
                }
            }
        });
    }
}
