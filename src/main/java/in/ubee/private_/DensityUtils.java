/*
 * Converts between pixels and dp using the density from DisplayUtils, for single values, Rects and
 * ScreenSize, writing results into the caller's output object. px = dp × density, so at density
 * 2.0, 10dp becomes 20px. The Rect conversions truncate each edge with an int cast: at density
 * 1.5, a left edge of 5px becomes 3dp (3.33 truncated).
 */
package in.ubee.private_;

import android.content.Context;
import android.graphics.Rect;

import in.ubee.api.models.ScreenSize;

public class DensityUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * DisplayUtils.getDensity(context);
    }

    public static float pxToDp(Context context, float px) {
        return px / DisplayUtils.getDensity(context);
    }

    public static void rectToDp(Context context, Rect rect, Rect dpRect) {
        dpRect.set((int) pxToDp(context, rect.left),
                (int) pxToDp(context, rect.top),
                (int) pxToDp(context, rect.right),
                (int) pxToDp(context, rect.bottom));
    }

    public static void rectToPx(Context context, Rect rect, Rect pxRect) {
        pxRect.set((int) dpToPx(context, rect.left),
                (int) dpToPx(context, rect.top),
                (int) dpToPx(context, rect.right),
                (int) dpToPx(context, rect.bottom));
    }

    public static void sizeToDp(Context context, ScreenSize screenSize, ScreenSize dpSize) {
        dpSize.setSize(pxToDp(context, screenSize.width), pxToDp(context, screenSize.height));
    }
}
