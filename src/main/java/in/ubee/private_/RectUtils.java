package in.ubee.private_;

import android.graphics.Rect;

public final class RectUtils {

    /**
     * Performs an intersection between the 2 rects and writes the result into the "to be resized"
     * rectangle.
     *
     * @param rect the rectangle to be resized
     * @param inside the rectangle to intersect with
     */
    public static void intersectInPlace(Rect rect, Rect inside) {
        // Do normal intersect, work only if the intersect works, and test for emptiness
        if (!rect.intersect(inside) || rect.isEmpty() || inside.isEmpty()) {
            return;
        }

        // Rect.intersect has already clipped rect, so these lines leave it unchanged.
        rect.top = Math.max(rect.top, inside.top);
        rect.left = Math.max(rect.left, inside.left);
        rect.right = Math.min(rect.right, inside.right);
        rect.bottom = Math.min(rect.bottom, inside.bottom);

        return;
    }
}
