package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/** The bottom bar's page that slides open over the grid: the privacy page and its close cross. */
public class SlidingPanel extends RelativeLayout {

    public SlidingPanel(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int width = (int) (Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) * 0.9f);
        setMinimumWidth(width);
        setMinimumHeight(width);
    }
}
