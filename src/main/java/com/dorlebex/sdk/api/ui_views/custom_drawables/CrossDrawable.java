/*
 * The paint is built once, at construction, with the caller's colour, round caps and a stroke
 * width chosen from the screen-size class. `onBoundsChange` caches the size, and `draw` joins the
 * opposite corners of that size. Until bounds are set, the width and height are 0.
 */
package com.dorlebex.sdk.api.ui_views.custom_drawables;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * This drawable draws an "x" across its bounds.
 */

public class CrossDrawable extends Drawable {

	private int width;
	private int height;
	private Paint paint;

	private int color;

	public CrossDrawable(Context context, int color) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.color = Color.WHITE;
		this.color = color;
		initPaint(context);
	}

	private void initPaint(Context context) {
		paint.setDither(true);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// `this.color` must already hold the caller's colour, so the constructor assigns it before
		// calling `initPaint`.
		paint.setColor(color);
		paint.setStrokeWidth(computeStrokeWidth(context));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setDither(true);

	}

	/**
	 * Masks `screenLayout` down to its size class. Small, large and xlarge give 5, normal gives 8,
	 * and an undefined or unknown class keeps 9. The value is used directly as pixels.
	 */
	private static final int computeStrokeWidth(Context context) {

		int strokeWidth = 9;

		switch (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			strokeWidth = 5;

			break;

		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			strokeWidth = 8;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			strokeWidth = 5;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			strokeWidth = 5;
			break;
		}

		return strokeWidth;
	}

	@Override
	public void draw(Canvas canvas) {

		// The first line runs from bottom-left to top-right and the second from top-left to
		// bottom-right. The round caps reach half a stroke past each corner.
		canvas.drawLine(0, height, width, 0, paint);
		canvas.drawLine(0, 0, width, height, paint);

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Only the size is kept. The lines start at the canvas origin, not at the bounds' left and
		// top.
		width = bounds.width();
		height = bounds.height();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

}
