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
 * dismisses the ad. The notification ad it shows had its impression registered when it was posted.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class AdFragment2 extends AdFragment {
    private static final String TAG = LogTags.tag(AdFragment2.class);

    /**
     * The ad's content; null closes the screen.
     */
    public abstract View createContentView();

    public abstract Advertisement getAdvertisement();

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

    /**
     * Closes the ad screen.
     */
    public void dismissAd() {
        finish();
    }
}
