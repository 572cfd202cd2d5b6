package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** The screen's width (width true) or height in pixels. */
    public static int getScreenSize(Context context, boolean width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width ? metrics.widthPixels : metrics.heightPixels;
    }

    /** Sizes given in design pixels are for a screen whose shorter side is 1080: this is the factor to this one. */
    public static float getScaleFactor(Context context) {
        return Math.min(getScreenSize(context, true), getScreenSize(context, false)) / 1080f;
    }

    /** How far a list is shifted to hint that it scrolls: a fifth of the screen's width (horizontal) or height. */
    public static int getScrollOffset(Context context, boolean horizontal) {
        return getScreenSize(context, horizontal) / 5;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The largest size with the source's aspect ratio that fits in maxWidth x maxHeight. */
    public static int[] calculateScaledSize(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new int[]{(int) (width * scale), (int) (height * scale)};
    }
}
