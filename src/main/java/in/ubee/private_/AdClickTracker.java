/*
 * Reports ad clicks and the later return to the app to the ad server, then records each outcome in
 * analytics. registerClick stamps the click time and hits the ad's conversion URL, and on success
 * it also refreshes geofences. trackBackToApplication depends on that stamp: it sends the time
 * since the click to the banner URL, and it fails through the callback if no click was ever
 * stamped. Both methods hand any synchronous throw to the callback as an InternalErrorException.
 * The stamp survives recreation through saveState and restoreState.
 */
package in.ubee.private_;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import in.ubee.api.ads.core.AdRequestFactory;
import in.ubee.api.ads.core.ClickDestination;
import in.ubee.api.models.Advertisement;
import in.ubee.api.Config.Feature;
import in.ubee.resources.exception.InternalErrorException;
import in.ubee.resources.exception.UbeeException;

public class AdClickTracker {
    private static final String LOG_TAG = LogTags.tag(AdClickTracker.class);

    private in.ubee.api.models.Advertisement advertisement;
    private ClickDestination clickedUrls;

    /**
     * SystemClock.elapsedRealtime() in milliseconds at the last click; zero means no click has
     * been registered.
     */
    protected long lastClickTimestamp;

    public AdClickTracker(Advertisement advertisement, ClickDestination clickedUrls) {
        this.advertisement = advertisement;
        this.clickedUrls = clickedUrls;
    }

    public void registerClick(Context context) {
        registerClick(context, null);
    }

    public void registerClick(final Context context, @Nullable final ResultCallback<Void> callback) {
        try {
            // Stamped before the request is sent, so a click whose registration later fails still
            // enables trackBackToApplication.
            this.lastClickTimestamp = SystemClock.elapsedRealtime();

            AdRequestFactory.registerUrl(context, this.advertisement.getConversionUrl(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    AnalyticsTracker.getInstance(context).recordClick(advertisement.getTimestamp());
                    AdGeofenceManager.refreshGeofences(context, advertisement);

                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onError(UbeeException e) {
                    // Only internal errors go to the error reporter; every error is still recorded
                    // in analytics and passed to the callback.
                    if (e instanceof InternalErrorException) {
                        ErrorReporter.reportError(LOG_TAG, e, Feature.ADS, true);
                    }

                    AnalyticsTracker.getInstance(context).recordClickError(advertisement.getTimestamp(), e);

                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }
        catch (Throwable e) {
            // Anything thrown while building or sending the request lands here, and the callback
            // sees it wrapped, never as the raw throwable.
            ErrorReporter.reportError(LOG_TAG, e, Feature.ADS, true);
            if (callback != null) {
                callback.onError(new InternalErrorException(e));
            }
        }
    }

    public void trackBackToApplication(Context context) {
        trackBackToApplication(context, null);
    }

    public void trackBackToApplication(final Context context, @Nullable final ResultCallback<Void> callback) {
        try {
            // Zero is also what a tracker restored from an unclicked tracker's state holds, so
            // that case fails here as well.
            if(this.lastClickTimestamp == 0){
                if (callback != null) {
                    callback.onError(new UbeeException("Register a click before attempting to register backToApplication"));
                }
            }
            else {
                // Both values come from the boot-relative clock, so the difference stays
                // meaningful after restoreState until a reboot. For example, a click at 120000 and
                // a return at 135500 send 15500 ms.
                final long elapsed = SystemClock.elapsedRealtime() - this.lastClickTimestamp;
                AdRequestFactory.backToApplication(context, this.advertisement.getBannerUrl(), elapsed, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        AnalyticsTracker.getInstance(context).recordBackToApp(advertisement.getTimestamp(), elapsed);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(UbeeException e) {
                        if (e instanceof InternalErrorException) {
                            ErrorReporter.reportError(LOG_TAG, e, Feature.ADS, true);
                        }
                        AnalyticsTracker.getInstance(context).recordBackToAppError(advertisement.getTimestamp(), e);
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            }
        }
        catch (Throwable e) {
            ErrorReporter.reportError(LOG_TAG, e, Feature.ADS, true);
            if (callback != null) {
                callback.onError(new InternalErrorException(e));
            }
        }
    }

    public ClickDestination getClickUrls() {
        return this.clickedUrls;
    }

    // ------------------------------------------------------------------------
    // -- State
    // ------------------------------------------------------------------------

    public void saveState(@NonNull Bundle bundle) {
        // The timestamp is saved so a restored tracker can still measure the return time; these
        // keys must match restoreState.
        bundle.putSerializable("ClickedUrls", this.clickedUrls);
        bundle.putSerializable("Advertisement", this.advertisement);
        bundle.putLong("LastClickTimestamp", this.lastClickTimestamp);
    }

    public void restoreState(@Nullable Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("Advertisement")) {
                this.advertisement = (in.ubee.api.models.Advertisement) bundle.getSerializable("Advertisement");
            }

            if (bundle.containsKey("ClickedUrls")) {
                this.clickedUrls = (ClickDestination) bundle.getSerializable("ClickedUrls");
            }

            if (bundle.containsKey("LastClickTimestamp")) {
                this.lastClickTimestamp = bundle.getLong("LastClickTimestamp");
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result;

        if (this == o) {
            result = true;
        }
        else if (o == null || getClass() != o.getClass()) {
            result = false;
        }
        else {
            AdClickTracker that = (AdClickTracker) o;
            // Only the ad and its click destinations decide equality; lastClickTimestamp is
            // ignored, which keeps equals consistent with hashCode.
            boolean equals = advertisement != null ? advertisement.equals(that.advertisement) : that.advertisement == null;
            equals = equals && (clickedUrls != null ? clickedUrls.equals(that.clickedUrls) : that.clickedUrls == null);
            result = equals;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Combines the destinations, then the ad, with the usual multiplier 31; a tracker with
        // both null hashes to 0.
        int result = clickedUrls != null ? clickedUrls.hashCode() : 0;
        result = 31 * result + (advertisement != null ? advertisement.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "{ad: " + this.advertisement + ", adClickUrls: " + getClickUrls() + "}";
    }
}
