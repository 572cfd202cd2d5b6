/*
 * Reports true only on API 14 or higher and when UrlIntentChecker.canResolve accepts the intent
 * from IntentFactory.calendarEventIntent(null).
 */
package in.ubee.private_;

import android.content.Context;
import android.os.Build;

import in.ubee.api.profile.UrlIntentChecker;

public final class ProfileSupport {

    public static boolean isSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // Needed on API 14
            return false;
        }

        return UrlIntentChecker.canResolve(context, IntentFactory.calendarEventIntent(null));
    }


}
