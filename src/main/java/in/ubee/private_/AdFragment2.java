package in.ubee.private_;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.ubee.api.ads.views.CloseableLayout;
import in.ubee.api.models.Advertisement;

/**
 * An ad screen made of the subclass's content view inside a closeable frame: the close button
 * dismisses the ad, and the impression is registered once the screen is shown.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class AdFragment2 extends AdFragment {
    private static final String TAG = LogTags.tag(AdFragment2.class);

    private AdRegistration registration;

    /**
     * The ad's content; null closes the screen.
     */
    public abstract View createContentView();

    public abstract Advertisement getAdvertisement();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Advertisement ad = getAdvertisement();
            if (ad != null) {
                registration = new AdRegistration(ad);
                if (savedInstanceState != null) {
                    registration.restoreState(savedInstanceState.getBundle("AdRegistration"));
                }
            }
        } catch (Throwable t) {
            handleException(TAG, t);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View content = createContentView();
            if (content != null) {
                CloseableLayout layout = new CloseableLayout(getActivity()) {
                    @Override
                    protected void onClose() {
                        dismissAd();
                    }
                };
                layout.setCloseEnabled(true);
                layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return layout;
            }
            finish();
        } catch (Throwable t) {
            handleException(TAG, t);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (registration != null) {
            registration.register(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (registration != null) {
            Bundle state = new Bundle();
            registration.saveState(state);
            outState.putBundle("AdRegistration", state);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Closes the ad screen.
     */
    public void dismissAd() {
        finish();
    }
}
