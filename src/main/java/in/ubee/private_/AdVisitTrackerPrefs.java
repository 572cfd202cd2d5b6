/*
 * Reports whether ad visit tracking is on, read from a private SharedPreferences file where a
 * missing "enabled" key means off.
 */
package in.ubee.private_;

import android.content.Context;
import android.content.SharedPreferences;

public class AdVisitTrackerPrefs {
    
    public static boolean isTrackingEnabled(Context context) {
        return getPrefs(context).getBoolean("enabled", false);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("in.ubee.api.notification.AdVisitTrackerConfig", Context.MODE_PRIVATE);
    }
}
