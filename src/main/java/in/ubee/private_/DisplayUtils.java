/*
 * Reads display facts (pixel size, size in dp, orientation, density and screen-on state), choosing
 * the API-specific call by SDK version. The density is cached in a static field after the first
 * call, so later calls skip the resource lookup.
 */
package in.ubee.private_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import in.ubee.api.models.ScreenSize;

import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public final class DisplayUtils {

    private static final String TAG = LogTags.tag(DisplayUtils.class);

    private DisplayUtils() {
    }

    public static ScreenSize getDpSize(Context context) {
        DisplayMetrics displaymetrics = getDisplayMetrics(context);

        ScreenSize size = getScreenSize(context);
        // Math.round rounds to nearest, so 1080px at density 3.0 gives 360dp, and 1081px still
        // gives 360dp.
        int widthDp = Math.round(size.getWidth() / displaymetrics.density);
        int heightDp = Math.round(size.getHeight() / displaymetrics.density);
        return new ScreenSize(widthDp, heightDp);
    }

    @SuppressLint("NewApi")
    public static ScreenSize getScreenSize(Context context) {
        ScreenSize screenSize;

        int realWidth = 0, realHeight = 0;

        // From API 17 the size comes from the resource display metrics; older versions take the
        // reflection branch below.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics realMetrics = getDisplayMetrics(context);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;

        } else {
            // older versions: read the raw size through reflection
            try {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realHeight = (Integer) mGetRawH.invoke(display);
                realWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
                // Any reflection failure leaves the width at 0, while the height keeps whatever
                // was read before the failure (0 if the failure came first).
                realWidth = 0;
            }
        }
        screenSize = new ScreenSize(realWidth, realHeight);

        return screenSize;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Filled on the first getDensity call and never refreshed, so a density change later in the
     * process is not picked up.
     */
    private static Float cachedDensity = null;

    public static float getDensity(Context context) {
        if (cachedDensity == null) {
            DisplayMetrics displayMetrics = getDisplayMetrics(context);
            cachedDensity = displayMetrics.density;
        }

        return cachedDensity;
    }

    @SuppressLint("NewApi")
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        boolean screenOn;
        // isScreenOn is used below API 20; from API 20 on, isInteractive is used instead.
        if (Build.VERSION.SDK_INT < 20) {
            screenOn = powerManager.isScreenOn();
        } else {
            screenOn = powerManager.isInteractive();
        }

        return screenOn;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
