package in.ubee.private_;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;

/**
 * Root of the SDK's fragments: a fragment that can close the activity hosting it and that is
 * asked first about the back key.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InternalFragment extends Fragment {

    /**
     * Closes the host activity; does nothing once the fragment is detached.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Called by the host activity on the back key; true when the fragment has handled it and the
     * activity must not close.
     */
    public boolean consumesBackPress() {
        return false;
    }
}
