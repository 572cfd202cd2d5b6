/*
 * Looks up the navigation icon drawables by resource name in the host app's package; getIdentifier
 * returns 0 when a name is missing.
 */
package in.ubee.private_;

import android.content.Context;

public final class NavigationIcons {

    public static int getNavigationArrowIconId(Context context) {
        return context.getResources().getIdentifier("ub_navigation_arrow_icon", "drawable", context.getPackageName());
    }

    public static int getNavigationIconId(Context context) {
        return context.getResources().getIdentifier("ub_navigation_icon", "drawable", context.getPackageName());
    }

}
