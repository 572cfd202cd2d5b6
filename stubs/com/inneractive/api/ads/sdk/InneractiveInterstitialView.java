// Stand-in for the Inneractive SDK's interstitial (an outside ad SDK, not served): loadAd answers on
// the main thread, with a loaded ad, or with INVALID_INPUT for an app id it cannot serve (null or
// empty); showAd reports the ad shown once it is loaded.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * loadAd fetches nothing and showAd opens no screen: a non-empty app id loads on the next
 * main-thread turn, and showing only reports the ad shown, once per load, never dismissed, while
 * Inneractive's interstitial downloads an ad and shows it full screen.
 */
public class InneractiveInterstitialView {
    public interface InneractiveInterstitialAdListener {
        void inneractiveInterstitialLoaded(InneractiveInterstitialView view);
        void inneractiveDefaultInterstitialLoaded(InneractiveInterstitialView view);
        void inneractiveInterstitialFailed(InneractiveInterstitialView view, InneractiveErrorCode code);
        void inneractiveInterstitialShown(InneractiveInterstitialView view);
        void inneractiveInterstitialClicked(InneractiveInterstitialView view);
        void inneractiveInterstitialDismissed(InneractiveInterstitialView view);
        void inneractiveAdWillOpenExternalApp(InneractiveAdView view);
        void inneractiveInternalBrowserDismissed(InneractiveAdView view);
        void inneractiveInterstitialVideoCompleted(InneractiveInterstitialView view);
    }

    private final String appId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InneractiveInterstitialAdListener listener;
    private InneractiveUserConfig userParams;
    private String keywords;
    private boolean muteButton;
    private boolean ready;

    public InneractiveInterstitialView(Context context, String appId) {
        this.appId = appId;
    }

    public void setUserParams(InneractiveUserConfig config) { userParams = config; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public void showMuteButton(boolean show) { muteButton = show; }
    public void setInterstitialAdListener(InneractiveInterstitialAdListener listener) { this.listener = listener; }
    public boolean isReady() { return ready; }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.inneractiveInterstitialFailed(InneractiveInterstitialView.this, InneractiveErrorCode.INVALID_INPUT);
                } else {
                    ready = true;
                    listener.inneractiveInterstitialLoaded(InneractiveInterstitialView.this);
                }
            }
        });
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.inneractiveInterstitialShown(InneractiveInterstitialView.this);
            }
        });
    }
}
