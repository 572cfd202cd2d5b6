/*
 * Turns an SVG tree into a lookup bitmap. render gives each element that needs a fill its own
 * color, parses the result, and rasterizes it into an RGB_565 bitmap scaled to fit memory,
 * replacing any earlier bitmap. getPixelAt then reads the color under a point given in drawable
 * coordinates, which identifies the element drawn there.
 */
package in.ubee.private_;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.IOException;

import org.xml.sax.InputSource;

public class SvgBitmapRenderer {
    public static final int defaultColor = packColor(1);
    private final Context context;
    private Bitmap bitmap;
    private float scale;
    private int fillCounter;

    public SvgBitmapRenderer(Context context) {
        this.context = context;
    }

    public void render(SvgElement root) throws PositioningException, IOException {
        fillCounter = 0;
        root.pruneEmpty();
        applyFill(root, null);
        PictureHolder holder = SvgPathParser.parse(new InputSource(root.toInputStream()), new SvgPathParser.SvgHandler());

        if (bitmap != null)
            bitmap.recycle();
        bitmap = rasterize(holder.getDrawable());
    }

    /**
     * Scale is sqrt(memory class in MB * 0.8 * 1e6 / pixel count), capped at 1. A 64 MB class and
     * a 10000 by 8000 drawable give sqrt(51.2e6 / 8e7) = 0.8, which yields an 8000 by 6400 bitmap.
     */
    public Bitmap rasterize(Drawable drawable) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        float occupyFactor = 0.8f;
        scale = (float) Math.min(1., Math.sqrt(manager.getMemoryClass() * occupyFactor * 1E06F / (drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth())));

        Bitmap bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void applyFill(SvgElement root, String inherit) {
        // Elements without a fill of their own take the parent's
        String current = inherit;
        // The root takes packColor(1), and each element needing a fill takes the next id in
        // depth-first order, starting at 2.
        if (root.isRoot())
            current = "#" + String.format("%06X", packColor(1));
        else if (root.needsFill()) {
            fillCounter++;
            current = "#" + String.format("%06X", packColor(fillCounter + 1));
        }
        if (current != null)
            root.setAttribute("fill", current);
        for (SvgElement element : root.getChildren())
            applyFill(element, current);
    }

    /**
     * Spreads the id's bits into the top of each 5-6-5 channel, where an RGB_565 bitmap stores
     * them: 1 becomes 0x000008 and 33 becomes 0x000408.
     */
    private static int packColor(int id) {
        return ((id & 0x001F) << 3) | ((id & 0x07E0) << 5) | ((id & 0xF800) << 8);
    }

    /**
     * With no bitmap yet the answer is the root color, and a point outside the bitmap answers
     * black (0).
     */
    public int getPixelAt(float x, float y) {
        int tx = (int) (scale * x);
        int ty = (int) (scale * y);

        if (bitmap == null)
            return defaultColor;
        if (tx < 0 || tx >= bitmap.getWidth() || ty < 0 || ty >= bitmap.getHeight())
            return 0x000000;
        return 0x00FFFFFF & bitmap.getPixel(tx, ty);
    }
}
