/*
 * Answers which MRAID features the device and host can provide and caches the answers in one
 * static map. getSupportedFeatures builds the map on the first call that has an activity or a
 * view, taking each answer from one of the check methods, and every later call returns that same
 * map whatever it is passed. The checks cover calendar access, hardware-accelerated inline video,
 * storage permission for saving pictures, and apps able to handle tel: and sms: intents.
 */
package in.ubee.private_;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import in.ubee.api.profile.UrlIntentChecker;

import java.util.HashMap;

public final class SupportedFeatures {

    /**
     * Null until the first getSupportedFeatures call that gets an activity or a view, then never
     * rebuilt.
     */
    private static HashMap<MraidFeature, Boolean> supportedFeatures;

    public static boolean isCalendarSupported(Context context) {
        return ProfileSupport.isSupported(context);
    }

    /**
     * False without both an activity and a view, or below API 12. The loop walks from the ad view
     * up through its parents while each is hardware accelerated and gives false at the first one
     * that is not. Once the parent is no longer a View, the window's hardware-acceleration flag
     * decides.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isInlineVideoSupported(Activity activity, View adContentView) {
        if (activity == null || adContentView == null ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
            return false;
        ViewParent viewParent;
        // Every view up to the root must be hardware accelerated, then the window itself too
        while (adContentView.isHardwareAccelerated()) {
            viewParent = adContentView.getParent();
            if (!(viewParent instanceof View)) {
                return activity.getWindow() != null
                        && GeneralUtils.hasFlag(activity.getWindow().getAttributes().flags,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
            adContentView = (View) viewParent;
        }
        return false;
    }

    /**
     * Depends only on the storage permission check in ImageSaver2.
     */
    public static boolean isStorePictureSupported(Context context) {
        return ImageSaver2.hasStoragePermission(context);
    }

    /**
     * True when some installed app can resolve a dial intent for a bare tel: URI.
     */
    public static boolean isTelSupported(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:");
        intent.setData(data);
        return UrlIntentChecker.canResolve(context, intent);
    }

    /**
     * The same check with a view intent on a bare sms: URI.
     */
    public static boolean isSmsSupported(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("sms:");
        intent.setData(data);
        return UrlIntentChecker.canResolve(context, intent);
    }

    /**
     * The inline video answer comes from the arguments of the first building call, so a later call
     * with a different view still gets that first result; null is returned only while nothing is
     * cached and both arguments are null.
     */
    public static HashMap<MraidFeature, Boolean> getSupportedFeatures(Activity activity,
                                                                View adContentView) {
        if (supportedFeatures == null) {
            if (activity == null && adContentView == null) {
                return null;
            }
            // The activity is preferred as the context; without one, the view's context is used.
            Context context = activity == null ? adContentView.getContext() : activity;

            // Sized to the number of features, and all five are filled in.
            supportedFeatures = new HashMap<MraidFeature, Boolean>(MraidFeature.values().length);
            supportedFeatures.put(MraidFeature.CALENDAR, isCalendarSupported(context));
            supportedFeatures.put(MraidFeature.INLINE_VIDEO,
                    isInlineVideoSupported(activity, adContentView));
            supportedFeatures.put(MraidFeature.STORE_PICTURE, isStorePictureSupported(context));
            supportedFeatures.put(MraidFeature.TEL, isTelSupported(context));
            supportedFeatures.put(MraidFeature.SMS, isSmsSupported(context));
        }
        return supportedFeatures;
    }
}
