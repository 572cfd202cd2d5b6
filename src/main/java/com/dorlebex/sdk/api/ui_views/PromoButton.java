/*
 * Styles the button in code: a white, centred label on a filled ground with rounded corners.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.utils.DensityUtils;

/** The bottom bar's "Privacy" button, which slides the privacy page open. */
public class PromoButton extends TextView {

    public PromoButton(Context context) {
        super(context);
        setText("Privacy");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // One 6dp value serves as both the padding on every side and the corner radius.
        int padding = DensityUtils.dpToPx(context, 6);
        setPadding(padding, padding, padding, padding);
        GradientDrawable ground = new GradientDrawable();
        // parseColor turns the hex string into an opaque colour.
        ground.setColor(Color.parseColor("#04a0e1"));
        ground.setCornerRadius(padding);
        setBackground(ground);
    }
}
