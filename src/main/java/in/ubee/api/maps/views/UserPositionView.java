/*
 * Draws the user's marker as a fixed-size view that the map container anchors, centred on the
 * user's map point. setUserPosition stores the Location and asks the parent to lay out again, and
 * onDraw picks the heading arrow or the plain pin from that Location. A plain dot is drawn when no
 * icon is set. The size is fixed in pixels, so the marker does not grow with the map's zoom.
 */
package in.ubee.api.maps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import in.ubee.api.models.Location;
import in.ubee.private_.MapPlacement;
import in.ubee.private_.NavigationIcons;

/**
 * The user's pin on the map: the navigation icon, or the arrow icon turned to the user's heading
 * when the fix has one, over a shadow circle. It keeps its size while the map zooms.
 */
class UserPositionView extends View implements MapPlacement {

    private static final int SIZE_DP = 40;

    private Location userPosition;
    private Drawable pin;
    private Drawable arrowPin;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    UserPositionView(Context context) {
        super(context);
        // 40 dp in pixels: at density 3 the marker is 120 x 120.
        size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
        shadowPaint.setColor(0x552196F3);
        dotPaint.setColor(0xFF2196F3);
        setUserNavigationPin(NavigationIcons.getNavigationIconId(context));
        setUserNavigationArrowPin(NavigationIcons.getNavigationArrowIconId(context));
    }

    public Location getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(Location location) {
        userPosition = location;
        if (getParent() instanceof View) {
            // The container places anchored children; a new position needs a new placement.
            ((View) getParent()).requestLayout();
        }
        invalidate();
    }

    public void setUserNavigationPin(int resId) {
        // Resource id 0 clears the icon, and onDraw then uses the drawn dot.
        pin = resId != 0 ? getContext().getResources().getDrawable(resId) : null;
        invalidate();
    }

    public void setUserNavigationArrowPin(int resId) {
        arrowPin = resId != 0 ? getContext().getResources().getDrawable(resId) : null;
        invalidate();
    }

    public void setUserShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; the marker is always a size by size square.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = size / 2f;
        canvas.drawCircle(c, c, c, shadowPaint);
        Float angle = userPosition != null ? userPosition.getAngle() : null;
        // The arrow is used only when the fix has an angle and an arrow icon is set; otherwise the
        // plain pin is used.
        Drawable icon = angle != null && arrowPin != null ? arrowPin : pin;
        // At size 120 the inset is 30, so the icon fills the centred 60 x 60 square.
        int inset = size / 4;
        if (icon != null) {
            canvas.save();
            if (icon == arrowPin) {
                // Turns the canvas by the heading angle in degrees about the centre; save and
                // restore keep the turn off later drawing.
                canvas.rotate(angle, c, c);
            }
            icon.setBounds(inset, inset, size - inset, size - inset);
            icon.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawCircle(c, c, c - inset, dotPaint);
            // The white outline reuses dotPaint, so its colour and style are put back afterwards
            // for the next frame's fill.
            dotPaint.setColor(Color.WHITE);
            dotPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(c, c, c - inset, dotPaint);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(0xFF2196F3);
        }
    }

    private PointF point() {
        // Without both coordinates the marker is anchored at the map origin.
        return userPosition != null && userPosition.getX() != null && userPosition.getY() != null ? userPosition.getPoint() : new PointF();
    }

    @Override
    public float getXOnMap() {
        return point().x;
    }

    @Override
    public float getYOnMap() {
        return point().y;
    }

    @Override
    public boolean isAnchored() {
        return true;
    }

    @Override
    public float getXOffset() {
        // Half the size left and up, so the view's centre sits on the user's point.
        return -size / 2f;
    }

    @Override
    public float getYOffset() {
        return -size / 2f;
    }
}
