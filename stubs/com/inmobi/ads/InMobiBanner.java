// Stand-in for the InMobi SDK's banner (an outside ad SDK, not served): a plain View that answers
// load on the main thread, with success, or with REQUEST_INVALID for a placement id it cannot serve
// (zero or negative).
package com.inmobi.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

/**
 * load sends no request and shows no ad: any positive placement id succeeds on the next
 * main-thread turn, unlike InMobi, which fetches a creative from its servers; the refresh settings
 * are only stored.
 */
public class InMobiBanner extends View {
    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);
        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
        void onAdDisplayed(InMobiBanner banner);
        void onAdDismissed(InMobiBanner banner);
        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);
        void onUserLeftApplication(InMobiBanner banner);
        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private final long placementId;
    private BannerAdListener listener;
    private boolean autoRefresh = true;
    private int refreshInterval = 60;

    public InMobiBanner(Activity activity, long placementId) {
        super(activity);
        this.placementId = placementId;
        setBackgroundColor(Color.DKGRAY);
    }

    public void setListener(BannerAdListener listener) { this.listener = listener; }
    public void setEnableAutoRefresh(boolean enabled) { autoRefresh = enabled; }
    public boolean isAutoRefreshEnabled() { return autoRefresh; }
    public void setRefreshInterval(int seconds) { refreshInterval = seconds; }
    public int getRefreshInterval() { return refreshInterval; }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id " + placementId));
                } else {
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                }
            }
        });
    }
}
