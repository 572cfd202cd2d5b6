/*
 * Picasso transformation that rounds a bitmap either fully, via a clamped shader with a margin
 * inset, or partially, via a corner mask. Each path recycles its input and returns a new ARGB_8888
 * bitmap.
 */
package com.dorlebex.sdk.api.picasso_related;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds bitmap corners. key() reports the mode, radius and margin of this instance.
 */
public class RoundedTransformation implements Transformation {
	/**
	 * Corner radius in pixels, used by both paths.
	 */
	private final int radius;
	/**
	 * Inset in pixels on every side, applied only by roundWithShader.
	 */
	private final int margin;
	/**
	 * Picks the mask path in transform. The two-argument constructor leaves it false.
	 */
	private boolean partialCorners;

	public RoundedTransformation(final int radius, final int margin) {
		this.radius = radius;
		this.margin = margin;
	}

	public RoundedTransformation(final int radius, final int margin, boolean partialCorners) {
		this.radius = radius;
		this.margin = margin;

		this.partialCorners = partialCorners;
	}

	/**
	 * Builds an opaque mask with one rounded rectangle covering the bitmap. For each true flag it
	 * fills that quarter with a plain rectangle, which squares that corner again.
	 */
	private Bitmap drawCornerMask(final Bitmap original, int roundPx,
			boolean topLeft, boolean topRight, boolean bottomLeft,
			boolean bottomRight) {
		int w = original.getWidth();
		int h = original.getHeight();

		Bitmap bitmapMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapMask);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, w, h);
		final RectF rectF = new RectF(rect);
		final float roundPxf = roundPx;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPxf, roundPxf, paint);

		// Each quarter covers half the width and half the height, so a 100x60 bitmap gives 50x30
		// quarters.
		if (topLeft)
			canvas.drawRect(0, 0, w / 2, h / 2, paint);

		if (topRight)
			canvas.drawRect(w / 2, 0, w, h / 2, paint);

		if (bottomLeft)
			canvas.drawRect(0, h / 2, w / 2, h, paint);

		if (bottomRight)
			canvas.drawRect(w / 2, h / 2, w, h, paint);

		// With SRC_IN, the source is drawn only where the mask is opaque, so the mask's color does
		// not matter and only its alpha shapes the result.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(original, 0, 0, paint);

		// Picasso expects the source to be recycled when a new bitmap is returned, and the
		// identity check guards against recycling the result itself.
		if (original != bitmapMask)
			original.recycle();

		return bitmapMask;
	}

	/**
	 * Paints the source through a shader into a rounded rectangle inset by margin, which leaves
	 * the area outside the shape transparent.
	 */
	private Bitmap roundWithShader(final Bitmap source) {
		final Paint paint = new Paint();
		final BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		// With a 200x100 source and margin 10 the shape is (10,10)-(190,90), so a 10 px
		// transparent border surrounds it.
		final RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);

		canvas.drawRoundRect(rect, radius, radius, paint);

		if (source != output)
			source.recycle();

		return output;
	}

	@Override
	public Bitmap transform(final Bitmap source) {
		Bitmap transformedBitmap;

		// The partial path passes false only for the top-left corner, so that corner stays rounded
		// and the other three are squared.
		if (!partialCorners) {
			transformedBitmap = roundWithShader(source);
		} else {
			transformedBitmap = drawCornerMask(source, radius, false, true,
					true, true);
		}

		return transformedBitmap;
	}

	@Override
	public String key() {
		// Picasso builds cache keys from key(), so the different prefixes stop a fully rounded
		// result from being reused for a partial one with the same numbers.
		return (partialCorners ? "Transformation2" : "Transformation")
				+ "(radius=" + radius + ", margin=" + margin + ")";
	}
}
