/*
 * Stores notification settings in one private SharedPreferences file: the enabled flag, small icon
 * id, sound, vibration and last received time. Every write uses apply, which updates the in-memory
 * values at once and writes to disk in the background. A read right after a write therefore sees
 * the new value.
 */
package in.ubee.api.ads.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public final class NotificationPreferences {

    static void setLastReceivedTimestamp(@NonNull Context context, long timestamp) {
        getPreferences(context).edit()
                .putLong("in.ubee.api.notification.last_received_timestamp", timestamp)
                .apply();
    }

    static int getResourceId(@NonNull Context context) {
        // Falls back to the system default app icon, matching the NotificationAdRequest default.
        return getPreferences(context).getInt("in.ubee.api.notification.resource_id", android.R.drawable.sym_def_app_icon);
    }

    static void setResourceId(@NonNull Context context, int resourceId) {
        getPreferences(context).edit()
                .putInt("in.ubee.api.notification.resource_id", resourceId)
                .apply();
    }

    public static void setNotificationEnabled(@NonNull Context context, boolean enabled) {
        getPreferences(context).edit()
                .putBoolean("notification_enabled", enabled)
                .apply();
    }

    static boolean isNotificationEnabled(@NonNull Context context) {
        // Defaults to false, so notifications stay off until true has been stored, which
        // setEnabled does only after permission is granted.
        return getPreferences(context).getBoolean("notification_enabled", false);
    }

    static void setSoundEnabled(@NonNull Context context, boolean enabled) {
        getPreferences(context).edit()
                .putBoolean("in.ubee.api.notification.sound_enabled", enabled)
                .apply();
    }

    static boolean isSoundEnabled(@NonNull Context context) {
        // Sound and vibration read as off until applyRequest stores a value, even though
        // NotificationAdRequest defaults both to on.
        return getPreferences(context).getBoolean("in.ubee.api.notification.sound_enabled", false);
    }

    static void setVibrationEnabled(@NonNull Context context, boolean enabled) {
        getPreferences(context).edit()
                .putBoolean("in.ubee.api.notification.vibration_enabled", enabled)
                .apply();
    }

    static boolean isVibrationEnabled(@NonNull Context context) {
        return getPreferences(context).getBoolean("in.ubee.api.notification.vibration_enabled", false);
    }

    private static SharedPreferences getPreferences(@NonNull Context context) {
        return context.getSharedPreferences("in.ubee.api.notification.NotificationConfig", Context.MODE_PRIVATE);
    }
}
