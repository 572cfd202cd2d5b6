/*
 * Records one ad impression by hitting the ad's view URL, using a RegistrationState to avoid
 * duplicate requests. register starts a request only from UNREGISTERED or FAILURE and moves to
 * REGISTERING at once. The async callback then moves it to REGISTERED, with an analytics
 * impression, or to FAILURE, which allows a retry. The ad and the state travel through saveState
 * and restoreState.
 */
package in.ubee.private_;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import in.ubee.api.ads.core.AdRequestFactory;
import in.ubee.api.models.Advertisement;
import in.ubee.api.Config.Feature;
import in.ubee.resources.exception.InternalErrorException;
import in.ubee.resources.exception.UbeeException;

public class AdRegistration {
    private static final String LOG_TAG = LogTags.tag(AdRegistration.class);

    private in.ubee.api.models.Advertisement advertisement;

    private RegistrationState state;

    public AdRegistration(@NonNull Advertisement advertisement) {
        this.advertisement = advertisement;

        this.state = RegistrationState.UNREGISTERED;
    }

    public void register(final Context context) {
        if(state == RegistrationState.UNREGISTERED || state == RegistrationState.FAILURE) {
            // Set before the request, so a second register call made while the first is still in
            // flight is ignored instead of sending a duplicate impression.
            state = RegistrationState.REGISTERING;
            try {
                AdRequestFactory.registerUrl(context, this.advertisement.getViewUrl(), new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        state = RegistrationState.REGISTERED;
                        AnalyticsTracker.getInstance(context).recordImpression(advertisement.getTimestamp());
                    }

                    @Override
                    public void onError(UbeeException e) {
                        // Only internal errors go to the error reporter; every failure is recorded
                        // in analytics and makes register usable again.
                        if (e instanceof InternalErrorException) {
                            ErrorReporter.reportError(LOG_TAG, e, Feature.ADS, true);
                        }

                        state = RegistrationState.FAILURE;
                        AnalyticsTracker.getInstance(context).recordImpressionError(advertisement.getTimestamp(), e);
                    }
                });
            }
            catch (Throwable e) {
                // A synchronous throw leaves no pending callback, so the state is reset here to
                // allow another attempt.
                state = RegistrationState.FAILURE;
                ErrorReporter.reportError(LOG_TAG, e);
            }
        }
    }

    // ------------------------------------------------------------------------
    // -- Properties
    // ------------------------------------------------------------------------

    public Advertisement getAdvertisement() {
        return this.advertisement;
    }

    // ------------------------------------------------------------------------
    // -- State management
    // ------------------------------------------------------------------------

    public void saveState(@NonNull Bundle bundle) {
        bundle.putSerializable("Advertisement", this.advertisement);
        // The enum is Serializable, so the state round-trips; restoreState reads it back under the
        // same key.
        bundle.putSerializable("EventState", this.state);
    }

    public void restoreState(@Nullable Bundle bundle) {
        // A null bundle is a no-op; missing keys leave the current ad and state, UNREGISTERED
        // after construction, in place.
        if (bundle != null) {
            if (bundle.containsKey("Advertisement")) {
                this.advertisement = (in.ubee.api.models.Advertisement) bundle.getSerializable("Advertisement");
            }

            if (bundle.containsKey("EventState")) {
                this.state = (RegistrationState) bundle.getSerializable("EventState");
            }
        }
    }
}
