/*
 * Scales a bitmap down to fit a view's current size, keeping its aspect ratio, with one scale
 * factor taken from the bitmap's longer side.
 */
package in.ubee.private_;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapScaler {

    public static Bitmap scaleToView(Bitmap bitmap, View view) {
        final float scale = computeScale(bitmap.getWidth(), bitmap.getHeight(),
                view.getWidth(), view.getHeight());

        final int width = Math.round(bitmap.getWidth() * scale);
        final int height = Math.round(bitmap.getHeight() * scale);

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static float computeScale(int bitmapWidth, int bitmapHeight, int width, int height) {
        float scale = 1f;
        if (width > 0 && height > 0) {
            // Scaling happens only when the bitmap is larger than the view in both dimensions;
            // otherwise the scale stays 1, as it does for a view of size 0 before layout. Example:
            // an 800x400 bitmap in a 200x300 view gives 200/800 = 0.25, so 200x100.
            if (bitmapWidth > width && bitmapHeight > height) {

                if (bitmapWidth > bitmapHeight) {
                    scale = (float) width / bitmapWidth;
                } else {
                    scale = (float) height / bitmapHeight;
                }
            }
        }

        return scale;
    }

}
