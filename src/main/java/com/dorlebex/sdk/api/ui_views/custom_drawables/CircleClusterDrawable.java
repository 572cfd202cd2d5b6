/*
 * Draws the tile's background and circles to fit whatever bounds it is given. `onBoundsChange`
 * caches the width, the height, a rectangle and a corner radius of 10% of the width. `draw` paints
 * the rounded background, then six circles, each with a radius of 16% of the width, at fixed
 * fractions of the size. Each colour goes through `setPaintColor`, which scales the colour's own
 * alpha by the drawable's alpha.
 */
package com.dorlebex.sdk.api.ui_views.custom_drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Draws a white rounded square holding a cluster of colored circles.
 */

public class CircleClusterDrawable extends Drawable {

	private Paint paint;
	private RectF bounds;
	private int color;
	private int width;
	private int height;

	/**
	 * Zero until the first bounds change. After that it is 10% of the width.
	 */
	private float cornerRadius;

	/**
	 * Kept here because `paint.setColor` replaces the paint's alpha, so `setPaintColor` must apply
	 * it again after every colour change.
	 */
	private int alpha = 255;

	public CircleClusterDrawable() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bounds = new RectF();
		color = Color.WHITE;
		initPaint();
	}

	private void initPaint() {
		paint.setDither(true);
	}

	@Override
	public void draw(Canvas canvas) {
		setPaintColor(Color.parseColor("#ffffff"));

		// The coordinate overload of `drawRoundRect` exists only from API 21. Older versions use
		// the cached `RectF`, which covers the same area.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
			canvas.drawRoundRect(0, 0, width, height, cornerRadius,
					cornerRadius, paint);
		else 
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

		// At width 100, each circle has a radius of 16.
		final float circleRadius = (float) 0.16 * width;

		setPaintColor(Color.parseColor("#f8de46"));
		canvas.drawCircle(width / 2, (float) 0.35 * height,
				circleRadius, paint);

		setPaintColor(Color.parseColor("#e13333"));
		canvas.drawCircle((float) 0.31 * width, (float) 0.62 * height,
				circleRadius, paint);

		setPaintColor(Color.parseColor("#4aaed3"));
		// Mirrors the red circle across the vertical centre line. At width 100 it sits at x = 69,
		// against 31 for the red one.
		canvas.drawCircle(width - (float) 0.31 * width, (float) 0.62 * height,
				circleRadius, paint);

		// An eight-digit colour is AARRGGBB, so this circle carries alpha 0xf5 (245) of its own.
		setPaintColor(Color.parseColor("#f5f8a850"));
		canvas.drawCircle((float) 0.3 * width, (float) 0.45 * height,
				circleRadius, paint);

		setPaintColor(Color.parseColor("#f5b0d63a"));
		canvas.drawCircle(width - (float) 0.3 * width, (float) 0.45 * height,
				circleRadius, paint);

		// The white circle is drawn last, so it sits on top where it overlaps the others.
		setPaintColor(Color.parseColor("#ffffff"));
		canvas.drawCircle(width / 2, (float) 0.58 * height,
				circleRadius, paint);

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		width = bounds.width();
		height = bounds.height();
		this.bounds = new RectF(0, 0, width, height);
		cornerRadius = (0.1F * width);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}

	/**
	 * The colour's alpha is multiplied by the stored alpha. For example, 245 × 128 / 255 gives 122
	 * in integer arithmetic, and a fully opaque colour simply takes the stored alpha.
	 */
	private void setPaintColor(int c) {
		paint.setColor(c);
		paint.setAlpha(Color.alpha(c) * alpha / 255);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

}
