/*
 * Pan, pinch and double-tap gestures change three numbers, zoom, offsetX and offsetY, and every
 * change is followed by applyTransform, which moves children by setting their translation and
 * scale. The centre view sets the zoom limits: updateZoomLimits fits it inside this view, and
 * centralize zooms it to fit the first time it is centred after being set. Taps and long presses
 * reach subclasses already converted to map coordinates. Any new touch stops a running centring
 * animation.
 */
package in.ubee.resources.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import in.ubee.private_.MapElement;
import in.ubee.private_.MapPlacement;

/**
 * A pan and zoom container for a map. Map coordinates reach the screen as
 * screen = map * zoom + offset. Children that are zoomable MapElements (the map image, the route)
 * are scaled and moved with the map; anchored MapPlacements (pins, balloons) keep their size and
 * are placed at their map point plus their pixel offset; other children keep their layout. Children
 * that are ScaleListeners are told the zoom.
 */
public abstract class InteractiveView extends FrameLayout {

    private static final float MAX_ZOOM_FACTOR = 4f;
    private static final long ANIMATION_MILLIS = 300L;

    private View centerView;
    private float zoom = 1f;
    /**
     * Lower bound used until updateZoomLimits has both a centre view and a size.
     */
    private float minZoom = 0.05f;
    private float maxZoom = MAX_ZOOM_FACTOR;
    /**
     * Screen position of the map origin, in pixels.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Whether the current centre view has been zoomed to fit once; reset when the centre view
     * changes.
     */
    private boolean fitted;
    private ValueAnimator animator;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public InteractiveView(Context context) {
        super(context);
        init(context);
    }

    public InteractiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InteractiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setClipChildren(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Any new touch cancels a running animation, and returning true lets the detector
                // receive the rest of the gesture.
                stopAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onPointClick(toMapPoint(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                InteractiveView.this.onLongPress(toMapPoint(e.getX(), e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous position minus the new one, so it is subtracted: a
                // drag 10 px to the right gives -10 and moves the map 10 px right. Panning has no
                // bounds.
                offsetX -= distanceX;
                offsetY -= distanceY;
                applyTransform();
                InteractiveView.this.onScroll(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Doubles the zoom about the tap point, capped at maxZoom.
                zoomAround(zoom * 2f, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** A tap, in map coordinates. */
    public abstract void onPointClick(PointF point);

    /** A long press, in map coordinates. */
    public abstract void onLongPress(PointF point);

    /** The map was dragged by the given screen distance. */
    public abstract void onScroll(float distanceX, float distanceY);

    /** The view whose bounds set the zoom limits; null while no map is shown. */
    public void setCenterView(View view) {
        // Setting the same view again keeps fitted, so that view is not refitted.
        if (view != centerView) {
            fitted = false;
        }
        centerView = view;
    }

    /**
     * Moves the map so that the given child's map point (its MapPlacement point, or the centre of
     * its MapElement bounds) is in the middle of this view. The centre view is first zoomed to fit.
     */
    public void centralize(final View view, final boolean animated) {
        if (view == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            // Not laid out yet: done again once there is a size.
            post(new Runnable() {
                @Override
                public void run() {
                    // Tried only once more; if there is still no size, the request is dropped.
                    if (getWidth() > 0 && getHeight() > 0) {
                        centralize(view, animated);
                    }
                }
            });
            return;
        }
        PointF target = mapCenterOf(view);
        if (target == null) {
            return;
        }
        float targetZoom = zoom;
        // Only the centre view is refitted, and only on its first centring; other children keep
        // the current zoom.
        if (view == centerView) {
            updateZoomLimits();
            if (!fitted) {
                targetZoom = minZoom;
                fitted = true;
            }
        }
        // The offset that puts the target in the middle: a 400 by 300 view, target (100, 50) and
        // zoom 2 give offset (0, 50).
        float toX = getWidth() / 2f - target.x * targetZoom;
        float toY = getHeight() / 2f - target.y * targetZoom;
        if (animated) {
            animateTo(targetZoom, toX, toY);
        } else {
            stopAnimation();
            zoom = targetZoom;
            offsetX = toX;
            offsetY = toY;
            applyTransform();
        }
    }

    public float getZoom() {
        return zoom;
    }

    /** Converts a point of this view to map coordinates. */
    public PointF toMapPoint(float x, float y) {
        return new PointF((x - offsetX) / zoom, (y - offsetY) / zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event; the gesture detector is skipped during a pinch, so
        // scrolls and taps do not fire alongside the zoom.
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled = gestureDetector.onTouchEvent(event) || handled;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Translations are relative to each child's layout position, so they are recomputed after
        // layout may have moved children.
        applyTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateZoomLimits();
    }

    private PointF mapCenterOf(View view) {
        // A placement that is not anchored falls through and is treated as a MapElement if it is
        // one; any other view gives null, and centralize then does nothing.
        if (view instanceof MapPlacement && ((MapPlacement) view).isAnchored()) {
            MapPlacement placement = (MapPlacement) view;
            return new PointF(placement.getXOnMap(), placement.getYOnMap());
        }
        if (view instanceof MapElement) {
            MapElement element = (MapElement) view;
            return new PointF(element.getRealX() + element.getRealWidth() / 2f, element.getRealY() + element.getRealHeight() / 2f);
        }
        return null;
    }

    private void updateZoomLimits() {
        if (!(centerView instanceof MapElement) || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        MapElement element = (MapElement) centerView;
        // The real map size is used when known, otherwise the view's measured size.
        float width = element.getRealWidth() > 0 ? element.getRealWidth() : centerView.getMeasuredWidth();
        float height = element.getRealHeight() > 0 ? element.getRealHeight() : centerView.getMeasuredHeight();
        if (width > 0 && height > 0) {
            // The smallest zoom shows the whole map: a 1080 by 1920 view and a 2000 by 1000 map
            // give min(0.54, 1.92) = 0.54. maxZoom is then max(0.54, 1) × 4 = 4, and the current
            // zoom is clamped into that range.
            minZoom = Math.min(getWidth() / width, getHeight() / height);
            maxZoom = Math.max(minZoom, 1f) * MAX_ZOOM_FACTOR;
            zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        }
    }

    private void zoomAround(float newZoom, float focusX, float focusY) {
        // Pinch and double-tap zoom do nothing until a centre view is set.
        if (centerView == null) {
            return;
        }
        newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        // The map point under the focus stays fixed: at zoom 1 with zero offset, focus (100, 100)
        // is map point (100, 100); zooming to 2 sets the offset to -100, and 100 × 2 − 100 = 100
        // keeps that point under the finger.
        PointF mapFocus = toMapPoint(focusX, focusY);
        zoom = newZoom;
        offsetX = focusX - mapFocus.x * zoom;
        offsetY = focusY - mapFocus.y * zoom;
        applyTransform();
    }

    private void animateTo(final float toZoom, final float toX, final float toY) {
        stopAnimation();
        // The start values are captured now, and zoom and both offsets move linearly together over
        // ANIMATION_MILLIS.
        final float fromZoom = zoom, fromX = offsetX, fromY = offsetY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                zoom = fromZoom + (toZoom - fromZoom) * t;
                offsetX = fromX + (toX - fromX) * t;
                offsetY = fromY + (toY - fromY) * t;
                applyTransform();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            // Cancelling leaves zoom and offsets where the last frame put them.
            animator.cancel();
            animator = null;
        }
    }

    /** Places every child for the current zoom and offset. */
    protected void applyTransform() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An anchored placement keeps its size: its translation moves its layout position to
            // map point × zoom + offset, plus its pixel offset.
            if (child instanceof MapPlacement && ((MapPlacement) child).isAnchored()) {
                MapPlacement placement = (MapPlacement) child;
                child.setTranslationX(placement.getXOnMap() * zoom + offsetX + placement.getXOffset() - child.getLeft());
                child.setTranslationY(placement.getYOnMap() * zoom + offsetY + placement.getYOffset() - child.getTop());
            } else if (child instanceof MapElement && (child == centerView || ((MapElement) child).isZoomable())) {
                child.setPivotX(0);
                child.setPivotY(0);
                child.setScaleX(zoom);
                child.setScaleY(zoom);
                child.setTranslationX(offsetX - child.getLeft());
                child.setTranslationY(offsetY - child.getTop());
            }
            // Every ScaleListener child gets setScale with the current zoom, however it is placed.
            if (child instanceof ScaleListener) {
                ((ScaleListener) child).setScale(zoom);
            }
        }
        invalidate();
    }
}
