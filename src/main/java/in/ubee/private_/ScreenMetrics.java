package in.ubee.private_;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import in.ubee.api.models.ScreenSize;

/**
 * Each setter copies its input into a reused final field and writes a DensityUtils conversion into
 * the paired field. Getters hand out those live objects, so later setter calls change what earlier
 * callers hold.
 */
public class ScreenMetrics {

    @NonNull
    private final Context context;
    @NonNull
    private final ScreenSize size;
    @NonNull
    private final ScreenSize resolvedSize;
    @NonNull
    private final Rect defaultRect;
    @NonNull
    private final Rect defaultRectPx;
    @NonNull
    private final Rect resizeRect;
    @NonNull
    private final Rect resizeRectPx;
    @NonNull
    private final Rect maxRect;
    @NonNull
    private final Rect maxRectPx;


    public ScreenMetrics(Context context) {
        // Holding the application context keeps this object from retaining an Activity.
        this.context = context.getApplicationContext();
        this.size = new ScreenSize();
        this.resolvedSize = new ScreenSize();
        this.defaultRect = new Rect();
        this.defaultRectPx = new Rect();
        this.resizeRect = new Rect();
        this.resizeRectPx = new Rect();
        this.maxRect = new Rect();
        this.maxRectPx = new Rect();
    }

    /**
     * resolvedSize is recomputed from size on every call and is all zero until the first call.
     */
    public void setSize(int width, int height) {
        size.setSize(width, height);
        DensityUtils.sizeToDp(context, size, resolvedSize);
    }

    @NonNull
    public ScreenSize getResolvedSize() {
        return resolvedSize;
    }

    /**
     * The whole screen as a rect at 0,0 with the resolved size; a new Rect on each call.
     */
    @NonNull
    public Rect getScreenRect() {
        return new Rect(0, 0, (int) resolvedSize.width, (int) resolvedSize.height);
    }

    /**
     * Rect.set copies coordinates, so the caller's rect is not retained.
     */
    public void setDefaultRect(Rect rect) {
        defaultRect.set(rect);
        DensityUtils.rectToDp(context, rect, defaultRectPx);
    }

    @NonNull
    public Rect getDefaultRect() {
        return defaultRect;
    }

    @NonNull
    public Rect getDefaultRectPx() {
        return defaultRectPx;
    }

    public void setResizeRect(Rect resizeRect) {
        this.resizeRect.set(resizeRect);
        DensityUtils.rectToDp(context, resizeRect, this.resizeRectPx);
    }

    @NonNull
    public Rect getResizeRectPx() {
        return resizeRectPx;
    }

    public void setMaxRect(Rect rect) {
        this.maxRect.set(rect);
        DensityUtils.rectToDp(context, rect, maxRectPx);
    }

    @NonNull
    public Rect getMaxRectPx() {
        return maxRectPx;
    }


}
