package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Unit conversions and view ids for the widgets, which build their layouts in code.
 */
public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float pxToSp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static Point getScreenSize(Context context) {
        return new Point(ScreenUtils.getScreenSize(context, true), ScreenUtils.getScreenSize(context, false));
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** Told once, when the view has been laid out. */
    public interface LayoutReadyListener {
        void onLayoutReady();
    }

    /** Calls the listener once after the view's next layout. */
    public static void runAfterLayout(final View view, final LayoutReadyListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onLayoutReady();
            }
        });
    }

    /** A Handler on a given looper, the base of the widgets' handlers. */
    public static class LooperHandler extends Handler {
        public LooperHandler(Looper looper) {
            super(looper);
        }
    }

    /** The same Handler under the name the family feed uses. */
    public static class BaseHandler extends LooperHandler {
        public BaseHandler(Looper looper) {
            super(looper);
        }
    }
}
