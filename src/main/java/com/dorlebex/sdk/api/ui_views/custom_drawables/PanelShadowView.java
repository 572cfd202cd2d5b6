/*
 * A view that paints a blurred black rounded rectangle as a panel's shadow, offset according to
 * the panel type and handle position. `setLayout` must be called before the view is first sized.
 * `onSizeChanged` calls `updateShadowBounds`, which switches on both fields, and switching on a
 * null enum throws a `NullPointerException`. The shadow shifts by 10dp vertically, upward for
 * `TOP` and downward otherwise, and by 12dp horizontally depending on the handle position.
 */
package com.dorlebex.sdk.api.ui_views.custom_drawables;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;

public class PanelShadowView extends View {

	private Paint shadowPaint;
	private RectF shadowBounds;
	/**
	 * A 4dp corner radius, converted to pixels once in `initPaint`.
	 */
	private float cornerRadius;
	private PANEL_TYPE panelType;
	private HANDLE_POSITION handlePosition;

	public PanelShadowView(Context context) {
		super(context);

		initPaint();
	}

	private void initPaint() {
		// A blur radius of 3dp in pixels. It softens the edges of the drawn rectangle.
		int blur = DensityUtils.dpToPx(getContext(), 3);
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setStyle(Paint.Style.FILL);
		shadowPaint.setColor(Color.parseColor("#000000"));
		shadowPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
		shadowBounds = new RectF();
		cornerRadius = DensityUtils.dpToPx(getContext(), 4);

		// blur mask filters need a software layer
		setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
	}

	/**
	 * `CENTER` insets both sides by 12dp, `END` shifts the rectangle right by 12dp, and any other
	 * position shifts it left. For example, at width 300 with 12dp equal to 36px: `CENTER` gives
	 * 36 to 264, `END` gives 36 to 336, and the default gives -36 to 264.
	 */
	private void updateShadowBounds() {
		int blurHalfXRadius = DensityUtils.dpToPx(getContext(), 12);
		int blurHalfYRadius = DensityUtils.dpToPx(getContext(), 10);
		switch (panelType) {
		case TOP:
			switch (handlePosition) {
			case CENTER:

				shadowBounds.set(blurHalfXRadius, -blurHalfYRadius,
						getWidth() - blurHalfXRadius, getHeight()
								- blurHalfYRadius);
				break;

			case END:
				shadowBounds.set(blurHalfXRadius, -blurHalfYRadius,
						getWidth() + blurHalfXRadius, getHeight()
								- blurHalfYRadius);
				break;

			default:
				shadowBounds.set(-blurHalfXRadius, -blurHalfYRadius,
						getWidth() - blurHalfXRadius, getHeight()
								- blurHalfYRadius);
				break;
			}

			break;

		default:

			switch (handlePosition) {
			case CENTER:

				shadowBounds.set(blurHalfXRadius, blurHalfYRadius,
						getWidth() - blurHalfXRadius, getHeight()
								+ blurHalfYRadius);
				break;

			case END:
				shadowBounds.set(blurHalfXRadius, blurHalfYRadius,
						getWidth() + blurHalfXRadius, getHeight()
								+ blurHalfYRadius);
				break;

			default:
				shadowBounds.set(-blurHalfXRadius, blurHalfYRadius,
						getWidth() - blurHalfXRadius, getHeight()
								+ blurHalfYRadius);
				break;

			}

			break;
		}
		

		// Requests a redraw so the new bounds are painted.
		invalidate();
	}

	/**
	 * Only stores the values. The bounds are recomputed at the next `onSizeChanged`, so a change
	 * made after layout shows only once the size changes.
	 */
	public void setLayout(PANEL_TYPE type, HANDLE_POSITION handlePositon) {
		this.panelType = type;
		this.handlePosition = handlePositon;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius,
				shadowPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// `getWidth` and `getHeight` hold the new size by this point, so the bounds are computed
		// from the real dimensions.
		updateShadowBounds();
	}

}
