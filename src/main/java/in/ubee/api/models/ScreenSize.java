package in.ubee.api.models;

import android.graphics.Rect;

/**
 * A width and height, in pixels or dp depending on who fills it. The fields are public because the
 * MRAID bridge reads them directly.
 */
public class ScreenSize {

    public float width;
    public float height;

    public ScreenSize() {
    }

    public ScreenSize(float width, float height) {
        setSize(width, height);
    }

    public static ScreenSize fromRect(Rect rect) {
        return new ScreenSize(rect.width(), rect.height());
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
