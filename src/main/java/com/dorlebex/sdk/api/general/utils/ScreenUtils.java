package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** The screen's width (width true) or height in pixels. */
    public static int getScreenSize(Context context, boolean width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width ? metrics.widthPixels : metrics.heightPixels;
    }
}
