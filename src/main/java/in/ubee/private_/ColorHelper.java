/*
 * Static helpers that turn a color int into a #RRGGBB string and measure the straight-line
 * distance between two points.
 */
package in.ubee.private_;

import android.graphics.PointF;

public final class ColorHelper {

    public static String toHexColor(final int color) {
        final String formatted = String.format("%06X", color);

        // Only the last six hex digits are kept, so 0xFF336699 gives #336699 and the alpha is
        // dropped.
        return String.format("#%s", formatted.substring(formatted.length() - 6));
    }

    public static double distance(final PointF first, final PointF second) {
        final double xDistance = second.x - first.x;
        final double yDistance = second.y - first.y;

        return Math.sqrt((xDistance * xDistance) + (yDistance * yDistance));
    }

}
