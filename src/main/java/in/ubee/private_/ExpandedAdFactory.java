package in.ubee.private_;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.ubee.api.ads.core.AdCache;

/**
 * Makes the screen of an expanded rich ad: the layout of the session held in AdCache, moved into
 * the activity full screen. The session is told when the screen shows, is asked first about the
 * back key, and is closed when the screen goes away.
 */
public final class ExpandedAdFactory {

    private ExpandedAdFactory() {}

    public static AdFragment create() {
        return new ExpandedAdFragment();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ExpandedAdFragment extends AdFragment {
        private static final String TAG = LogTags.tag(ExpandedAdFragment.class);

        private CloseableAdLayout session;
        private boolean shown;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            session = AdCache.getInstance().getSession();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            try {
                // Without a session, as after the process was restarted, there is nothing to show.
                if (session == null) {
                    finish();
                    return null;
                }
                View layout = session.getLayout();
                if (layout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) layout.getParent()).removeView(layout);
                }
                return layout;
            } catch (Throwable t) {
                handleException(TAG, t);
            }
            return null;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (session != null && !shown) {
                shown = true;
                session.show(getActivity());
            }
        }

        @Override
        public boolean onBackPressed() {
            return session != null && session.handleBackPressed();
        }

        @Override
        public void onDestroyView() {
            // The layout goes back to its ad when the session closes, so it leaves this screen.
            if (session != null) {
                View layout = session.getLayout();
                if (layout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) layout.getParent()).removeView(layout);
                }
            }
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            if (session != null && isFinishing()) {
                session.close();
            }
            super.onDestroy();
        }
    }
}
