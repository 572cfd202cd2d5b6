/*
 * Draws a ring segment that spins. A repeating animator writes an angle into a field and asks for
 * a redraw on each update, and onDraw paints a 90-degree arc that starts at that angle. The arc
 * turns only between startAnimation and stopAnimation, and the LoadingAnimation pair just calls
 * those two.
 */
package com.dorlebex.sdk.api.ui_views.loading_progress_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A spinner: a quarter arc that turns while the animation runs. */
public class LoadingProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator spin;
    private float angle;

    public LoadingProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8f);
    }

    public void setCircleWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void startAnimation() {
        // Cancels any running animator first, so repeated starts never leave two animators
        // redrawing the view.
        stopAnimation();
        // One turn per second: the angle runs from 0 to 360 over 1000 ms at a steady speed and
        // repeats without end.
        spin = ValueAnimator.ofFloat(0f, 360f).setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spin.start();
    }

    public void stopAnimation() {
        if (spin != null) {
            spin.cancel();
            spin = null;
        }
    }

    public void startLoadingAnimation() {
        startAnimation();
    }

    public void stopLoadingAnimation() {
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the arc by half the stroke so the stroke stays inside the view; with width 8 on a
        // 100 px view, the arc's box runs from 4 to 96.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90f, false, paint);
    }
}
