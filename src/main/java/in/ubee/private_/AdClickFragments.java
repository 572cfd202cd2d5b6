/*
 * Builds an AdClickFragment whose arguments carry the ad and its click destination; in onCreate
 * the fragment makes an AdClickHandler and an AdClickTracker from them. The clickPerformed flag,
 * saved across recreation together with the state of both helpers, splits onResume into two
 * phases: the first resume performs and registers the click, and a later resume records the return
 * to the app and finishes. Any failure goes to handleException, which reports it and closes the
 * screen.
 */
package in.ubee.private_;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import in.ubee.api.ads.core.ClickDestination;
import in.ubee.api.models.Advertisement;

/**
 * Makes the screen that performs an ad click: it opens the click's destination, registers the
 * click, and when the user comes back registers the return to the application and closes.
 */
public final class AdClickFragments {

    private AdClickFragments() {}

    public static AdFragment create(Advertisement ad, ClickDestination destination) {
        Bundle arguments = new Bundle();
        // These keys are the ones onCreate reads back.
        arguments.putSerializable("ad", ad);
        arguments.putSerializable("destination", destination);
        AdClickFragment fragment = new AdClickFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class AdClickFragment extends AdFragment {
        private static final String TAG = LogTags.tag(AdClickFragment.class);

        private AdClickHandler clickHandler;
        private AdClickTracker clickTracker;
        private boolean clickPerformed;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                Advertisement ad = (Advertisement) getArguments().getSerializable("ad");
                ClickDestination destination = (ClickDestination) getArguments().getSerializable("destination");
                clickHandler = new AdClickHandler(ad, destination);
                clickTracker = new AdClickTracker(ad, destination);
                // Restoring the flag keeps a recreated screen from performing the click a second
                // time.
                if (savedInstanceState != null) {
                    clickHandler.restoreState(savedInstanceState.getBundle("AdClickHandler"));
                    clickTracker.restoreState(savedInstanceState.getBundle("AdClickTracker"));
                    clickPerformed = savedInstanceState.getBoolean("ClickPerformed");
                }
            } catch (Throwable t) {
                handleException(TAG, t);
            }
        }

        /**
         * The first resume performs the click; the next one is the user coming back from the
         * destination.
         */
        @Override
        public void onResume() {
            super.onResume();
            try {
                // clickHandler stays null when onCreate failed, and that failure was already
                // handled there.
                if (clickHandler == null) {
                    return;
                }
                Context appContext = getActivity().getApplicationContext();
                if (!clickPerformed) {
                    // The flag is set before the click, so the resume after the user leaves for
                    // the destination takes the back-to-application branch.
                    clickPerformed = true;
                    if (clickHandler.performClick(getActivity())) {
                        clickTracker.registerClick(appContext);
                    } else {
                        // When performClick returns false there is no click to register and
                        // nothing to come back from, so the screen closes at once.
                        finish();
                    }
                } else {
                    clickTracker.trackBackToApplication(appContext);
                    finish();
                }
            } catch (Throwable t) {
                handleException(TAG, t);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // State is written only when onCreate built the helpers, under the keys onCreate
            // restores from.
            if (clickHandler != null) {
                Bundle handlerState = new Bundle();
                clickHandler.saveState(handlerState);
                outState.putBundle("AdClickHandler", handlerState);
                Bundle trackerState = new Bundle();
                clickTracker.saveState(trackerState);
                outState.putBundle("AdClickTracker", trackerState);
                outState.putBoolean("ClickPerformed", clickPerformed);
            }
            super.onSaveInstanceState(outState);
        }
    }
}
