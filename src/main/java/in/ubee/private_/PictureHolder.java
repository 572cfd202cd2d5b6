/*
 * Pairs a Picture with a frame rectangle and optional bounds, and wraps the Picture in a
 * PictureDrawable on demand.
 */
package in.ubee.private_;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

public class PictureHolder {

    final private RectF frame;
    final private Picture picture;
    private RectF bounds = null;
    private PictureDrawable drawable = null;

    PictureHolder(Picture picture, RectF frame) {

        this.picture = picture;
        this.frame = frame;
    }

    void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public PictureDrawable getDrawable() {

        // Created on the first call, and the same instance is returned afterwards.
        if (this.drawable == null) {
            this.drawable = new PictureDrawable(this.picture);
        }

        return this.drawable;
    }
}
