/*
 * Draws a square panel handle: a white tile with rounded corners, one half of it squared off on
 * the side named by the panel type, and a blue cross on top. In the closed state the cross is an
 * upright plus, and in the opened state it is turned 45 degrees into an X. The size starts as 142
 * times the screen scale factor and is later replaced by the real bounds. Every size and position
 * is a fraction of a 142-unit design, and `updateBounds` rebuilds the cached rectangles whenever
 * the size or the panel type changes.
 */
package com.dorlebex.sdk.api.ui_views.custom_drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;

public class ArrowDrawable extends Drawable {

	public enum ArrowState {
		CLOSED_VIEW, OPENED_VIEW
	}

	private Paint paint;
	private int color;
	/**
	 * Design size in pixels. The constructor scales it, and `onBoundsChange` later overwrites it
	 * with the real bounds.
	 */
	private int width = 142;
	private int height = 142;
	/**
	 * The half of the tile on the panel's side. It is drawn without rounding, so the corners on
	 * that side stay square.
	 */
	private RectF panelBounds;
	private RectF fullBounds;
	private PANEL_TYPE panelType;
	private ArrowState arrowState;
	
	

	public ArrowDrawable(Context context, PANEL_TYPE panelType,
			ArrowState arrowState) {
		// For example, a scale factor of 1.5 turns 142 into 213. The cast to int truncates any
		// fraction.
		float floatingPanelScaleFactor = ScreenUtils.getScaleFactor(context);
		width = (int) (width * floatingPanelScaleFactor);
		height = (int) (height * floatingPanelScaleFactor);
		this.color = Color.parseColor(("#ffffff"));
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(color);
		paint.setDither(true);

		this.panelType = panelType;
		this.arrowState = arrowState;

		// This must run before the first `draw`, which reads `panelBounds` and `fullBounds`.
		updateBounds();

	}

	/**
	 * Integer division picks the half of the tile. For example, `LEFT` at width 142 gives (0, 0,
	 * 71, 142), and an odd width such as 213 gives a half of 106.
	 */
	private void updateBounds() {
		switch (panelType) {
		case LEFT:
			panelBounds = new RectF(0, 0, width / 2, height);
			break;

		case TOP:
			panelBounds = new RectF(0, 0, width, height / 2);
			break;

		case RIGHT:
			panelBounds = new RectF(width / 2, 0, width, height);
			break;
		case BOTTOM:
			panelBounds = new RectF(0, height / 2, width, height);
			break;
		}

		fullBounds = new RectF(0, 0, width, height);
	}

	/**
	 * Only stores the color, which takes effect at the next `draw`.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Rebuilds the rectangles for the new side. It does not redraw.
	 */
	public void setPanelType(PANEL_TYPE type) {
		this.panelType = type;
		updateBounds();
	}

	@Override
	public void draw(Canvas canvas) {

		final float centerX = width * 0.5f;
		final float centerY = height * 0.5f;
		paint.setColor(this.color);

		// The corner radius scales with width: 20 at width 142, and about 30 at 213.
		final float cornerRadius = 20 / 142f * width;
		
		// The plain rectangle is painted along with the rounded one, so the corners on the panel
		// side come out square while the others stay rounded.
		canvas.drawRect(panelBounds, paint);
		canvas.drawRoundRect(fullBounds, (float) cornerRadius,
				(float) cornerRadius, paint);
		
		
		switch (arrowState) {
		case CLOSED_VIEW:
			paint.setColor(Color.parseColor("#39b0c5"));
			// The bar spans 62 to 80 across and 28 to 114 down, out of 142. Both ranges centre on
			// 71, so rotating about the centre keeps the bar centred.
			final float rectLeft = 62 / 142f * width;
			final float rectTop = 28 / 142f * height;
			final float rectRight = 80 / 142f * width;
			final float rectBottom = 114 / 142f * height;
			
			
			canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);
			
			
			// Save and restore keep the rotation from carrying over to later drawing on the same
			// canvas.
			canvas.save();
			canvas.rotate(90, centerX, centerY);
			canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);
			canvas.restore();
			break;
			
			
		// Two copies of the same bar, turned +45 and -45 degrees about the centre, cross to form
		// an X.
		case OPENED_VIEW:
			paint.setColor(Color.parseColor("#39b0c5"));
			final float opendLeft = 62 / 142f * width;
			final float opendTop = 28 / 142f * height;
			final float opendRight = 80 / 142f * width;
			final float opendBottom = 114 / 142f * height;

			canvas.save();
			canvas.rotate(45, centerX, centerY);
			canvas.drawRect(opendLeft, opendTop, opendRight, opendBottom, paint);
			canvas.restore();

			canvas.save();
			canvas.rotate(-45, centerX, centerY);
			canvas.drawRect(opendLeft, opendTop, opendRight, opendBottom, paint);
			canvas.restore();
			break;
		}

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// The real bounds replace the scaled design size, so every later fraction is taken of the
		// actual size.
		width = bounds.width();
		height = bounds.height();

		updateBounds();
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
