package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

/**
 * Unit conversions and view ids for the widgets, which build their layouts in code.
 */
public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** A Handler on a given looper, the base of the widgets' handlers. */
    public static class LooperHandler extends Handler {
        public LooperHandler(Looper looper) {
            super(looper);
        }
    }
}
