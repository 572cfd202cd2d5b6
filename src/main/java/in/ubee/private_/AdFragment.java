package in.ubee.private_;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import in.ubee.api.Config;

/**
 * Base of the screens AdActivity hosts. A failure is reported and closes the screen.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AdFragment extends BaseFragment {

    /**
     * True once the host activity is closing, or when there is none.
     */
    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    protected void handleException(String tag, Throwable throwable) {
        ErrorReporter.reportError(tag, throwable, Config.Feature.ADS, true);
        finish();
    }

    /**
     * Overridden by screens that act on the back key; true keeps the activity open.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean consumesBackPress() {
        return onBackPressed();
    }
}
