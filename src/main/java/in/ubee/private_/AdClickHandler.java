/*
 * Routes an ad click to a resolvable deeplink first, then to AdActivity for notification ads, then
 * to a resolvable click URL, then to an in-app web view for web URLs, and otherwise reports
 * failure. performClick and checkClick share this decision, but only performClick logs, launches
 * anything and updates lastOpenUrl. So checkClick tells whether a click would succeed without side
 * effects. The ad, its destinations and lastOpenUrl persist through a Bundle via saveState and
 * restoreState.
 */
package in.ubee.private_;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.core.ClickDestination;
import in.ubee.api.models.Advertisement;
import in.ubee.api.models.WebAdvertisement;
import in.ubee.api.profile.UrlIntentChecker;

/**
 * !! Internal class !!
 */
public class AdClickHandler {
    private static final String LOG_TAG = LogTags.tag(AdClickHandler.class);

    @NonNull
    private Advertisement advertisement;
    @NonNull
    private ClickDestination clickUrls;
    private String lastOpenUrl;

    public AdClickHandler(@NonNull Advertisement advertisement, @NonNull ClickDestination clickUrls) {
        this.advertisement = advertisement;
        this.clickUrls = clickUrls;
    }

    public boolean performClick(Context context) {
        return handleClick(context, true);
    }

    public boolean checkClick(Context context) {
        return handleClick(context, false);
    }

    /**
     * Returns true exactly when some branch can take the click; performAction only gates the side
     * effects, never the result.
     */
    private boolean handleClick(Context context, boolean performAction) {
        boolean result;

        if (performAction) {
            Logger.info("Performing ad click action");
        }

        if (this.clickUrls.getDeeplink() != null && canHandleUrl(context, this.clickUrls.getDeeplink())) {
            if (performAction) {
                openUrl(context, this.clickUrls.getDeeplink());
            }

            result = true;
        }
        else {
            // Also reached with no deeplink at all; this log fires only when a deeplink existed
            // but nothing could open it.
            if (this.clickUrls.getDeeplink() != null && performAction) {
                Logger.info("No activity found to handle the deeplink '" + this.clickUrls.getDeeplink() + "'. Regular content will be shown");
            }

            if (this.advertisement.getAdType().isNotification()) {
                if (performAction) {
                    // Notification-type ads must be WebAdvertisement instances, or this cast
                    // throws ClassCastException.
                    AdActivity.startActivityToShowNotificationAd(context, (WebAdvertisement) advertisement);
                    this.lastOpenUrl = "notification://" + advertisement.getId();
                }

                result = true;
            }
            else if (canHandleUrl(context, this.clickUrls.getUrl())) {
                if (performAction) {
                    openUrl(context, this.clickUrls.getUrl());
                }

                result = true;
            }
            else if (SdkRequirements.isWebUrl(this.clickUrls.getUrl())) {

                // Reached when neither an installed app nor the internal handler accepts the URL;
                // a web URL is still shown in the SDK's own web view.
                if (performAction) {
                    AdActivity.startActivityToShowAdContentInWebView(context, this.clickUrls.getUrl());
                    this.lastOpenUrl = this.clickUrls.getUrl();
                }

                result = true;
            }
            else {
                if (performAction) {
                    Logger.info("Click not performed. No activity found to handle the ad url: '" + this.clickUrls.getUrl() + "'");
                }

                result = false;
            }
        }

        return result;
    }

    /**
     * True if the system has an activity for the URL or the internal handler accepts it, so a
     * deeplink counts as openable even with no app installed for it.
     */
    private boolean canHandleUrl(Context context, String url) {
        //use our code fallback when appropriate.
        return UrlIntentChecker.hasActivityFor(context, url) || InternalUrlHandler.canHandle(context, url);
    }

    private void openUrl(Context context, String url) {
        // The internal handler is tried first, so a URL it accepts never reaches the system intent
        // even when an app could also open it.
        if (InternalUrlHandler.canHandle(context, url)) {
            InternalUrlHandler.handle(context, url);
        }
        else {
            Intent viewIntent = IntentFactory.viewUrlIntent(context, url);
            context.startActivity(viewIntent);
        }
        this.lastOpenUrl = url;
    }

    // ------------------------------------------------------------------------
    // -- State
    // ------------------------------------------------------------------------

    public void saveState(@NonNull Bundle bundle) {
        // These keys must match the ones read in restoreState; they differ from AdClickTracker's
        // keys, so the two never overwrite each other in one Bundle.
        bundle.putSerializable("adClickUrl", this.clickUrls);
        bundle.putSerializable("ad", this.advertisement);
        bundle.putString("lastOpenUrl", this.lastOpenUrl);
    }

    public void restoreState(@Nullable Bundle bundle) {
        // A null bundle is ignored, and each field is replaced only when its key is present, so a
        // partial Bundle keeps the current values for the rest.
        if (bundle != null) {
            if (bundle.containsKey("ad")) {
                this.advertisement = (in.ubee.api.models.Advertisement) bundle.getSerializable("ad");
            }

            if (bundle.containsKey("adClickUrl")) {
                this.clickUrls = (ClickDestination) bundle.getSerializable("adClickUrl");
            }

            if (bundle.containsKey("lastOpenUrl")) {
                this.lastOpenUrl = bundle.getString("lastOpenUrl");
            }
        }
    }

    // ------------------------------------------------------------------------
    // -- Properties
    // ------------------------------------------------------------------------

    @Nullable
    public String getLastOpenUrl() {
        return this.lastOpenUrl;
    }
}
