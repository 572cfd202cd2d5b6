/*
 * Hosts the full-screen view of the interstitial that AdCache holds. On attach it points the ad's
 * context at the host Activity and locks the Activity to sensor landscape or portrait, following
 * the ad's orientation. It takes the already-loaded InterstitialAdView from the ad and replaces
 * its listener, so that close, error and click events go to the InterstitialAd listener. An
 * AdRegistration tied to the ad has its state saved and restored across re-creation. Lifecycle
 * calls are forwarded to the view, and if no ad is cached the fragment finishes at once.
 */
package in.ubee.api.ads.interstitial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdCache;
import in.ubee.api.models.Advertisement;
import in.ubee.private_.AdFragment;
import in.ubee.private_.AdRegistration;
import in.ubee.private_.LogTags;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InterstitialAdFragment extends AdFragment {
    /**
     * This tag is passed to handleException for every exception caught in the lifecycle methods.
     */
    public static final String TAG = LogTags.tag(InterstitialAdFragment.class);

    private InterstitialAd interstitialAd;
    private InterstitialAdView interstitialAdView;
    private AdRegistration visualizationManager;

    public static InterstitialAdFragment newInstance() {
        return new InterstitialAdFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This routes to the Activity overload, which holds the setup, whenever the context is an
        // Activity.
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Exceptions here and in the lifecycle methods below are caught as Throwable and
            // handed to handleException instead of reaching the host.
            interstitialAd = AdCache.getInstance().getInterstitialAd();
            if (interstitialAd != null) {
                interstitialAd.onActivityAttached(activity);

                // Any value other than landscape, including an unresolved -1, locks the Activity
                // to sensor portrait.
                if (interstitialAd.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        } catch (Throwable t) {
            handleException(TAG, t);
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        try {
            if (interstitialAd == null) {
                // There is nothing to display, so the fragment closes itself.
                finish();
            } else {
                final Advertisement ad = interstitialAd.getAd();
                if (ad != null) {
                    visualizationManager = new AdRegistration(ad);
                    if (savedInstanceState != null) {
                        // This key has to match the one written in onSaveInstanceState.
                        visualizationManager.restoreState(savedInstanceState.getBundle("AdVisualizationManager"));
                    }
                }
            }
        } catch (Throwable t) {
            handleException(TAG, t);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        try {
            if (interstitialAd != null) {
                visualizationManager.register(getActivity());
                interstitialAdView = interstitialAd.getInterstitialAdView();
                interstitialAdView.setActivity(getActivity());
                // This replaces the listener that InterstitialAd set while loading. From here on,
                // view events are translated into InterstitialAd notifications, and both close and
                // error end the fragment.
                interstitialAdView.setAdListener(new InterstitialAdViewListener() {
                    @Override
                    public void onAdClosed( InterstitialAdView adView ) {
                        interstitialAd.notifyOnAdClosed();
                        finish();
                    }

                    @Override
                    public void onAdError( InterstitialAdView adView, AdError error ) {
                        interstitialAd.notifyOnAdError(error);
                        finish();
                    }

                    @Override
                    public void onAdLeftApplication( InterstitialAdView adView ) {
                        interstitialAd.notifyOnAdLeftApplication();
                    }
                });

                return interstitialAdView;
            }
        } catch (Throwable t) {
            handleException(TAG, t);
        }

        // The fragment returns no view when there is no ad or when an exception was caught.
        return null;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        if (interstitialAd != null) {
            interstitialAd.notifyOnAdOpened();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAdView != null) {
            interstitialAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if (interstitialAdView != null) {
            // The view is told whether the pause comes from the fragment finishing rather than
            // from a temporary pause.
            interstitialAdView.pause(isFinishing());
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        visualizationManager = null;
        if (interstitialAdView != null) {
            interstitialAdView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Back presses report the ad as closed before the superclass decides how to handle the press.
     */
    @Override
    public boolean onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.notifyOnAdClosed();
        }

        return super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        if (visualizationManager != null) {
            final Bundle managerState = new Bundle();
            // The registration writes its state into a nested bundle, stored under the key that
            // onCreate reads.
            visualizationManager.saveState(managerState);
            outState.putBundle("AdVisualizationManager", managerState);
        }

        super.onSaveInstanceState(outState);
    }

}
