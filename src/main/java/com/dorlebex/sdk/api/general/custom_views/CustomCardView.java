package com.dorlebex.sdk.api.general.custom_views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/**
 * Holder of the card view that the panel's items are drawn on.
 */
public class CustomCardView {

    /** A card: a frame with a rounded, coloured, raised background. */
    public static class DorlebexCardView extends FrameLayout {

        private final GradientDrawable background = new GradientDrawable();

        public DorlebexCardView(Context context) {
            super(context);
            setBackground(background);
        }

        public void setCardBackgroundColor(int color) {
            background.setColor(color);
        }

        public void setContentPadding(int left, int top, int right, int bottom) {
            setPadding(left, top, right, bottom);
        }

        public void setRadius(float radius) {
            background.setCornerRadius(radius);
        }

        public void setCardElevation(float elevation) {
            setElevation(elevation);
        }
    }
}
