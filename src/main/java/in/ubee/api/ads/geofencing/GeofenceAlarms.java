/*
 * Builds broadcast PendingIntents aimed at AdReceiver, one per alarm kind, each told apart by its
 * own action string and request code, and uses AlarmManager to set or cancel wall-clock wake-up
 * alarms with them. The get methods create or update their PendingIntent with FLAG_UPDATE_CURRENT.
 * The is…Scheduled methods look up the same identity with FLAG_NO_CREATE, so they report whether a
 * matching PendingIntent exists without creating one. Each cancel method checks that existence
 * first, then cancels both the alarm and the PendingIntent, so a later existence check returns
 * false.
 */
package in.ubee.api.ads.geofencing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import in.ubee.api.ads.AdReceiver;
import in.ubee.private_.LogTags;

/**
 * Creates, schedules and cancels the Pending Intents used by the geofence schedule.
 * <ul>
 *     <li>Main Intent</li>
 *     <li>Expiration Intent: fired when the current geofences expire</li>
 *     <li>Sleep Intent: fired when the sleep time ends</li>
 *     <li>Polling Intent: fired at polling time</li>
 * </ul>
 */
public class GeofenceAlarms {

    private static final String TAG = LogTags.tag(GeofenceAlarms.class);

    /**
     * Holds only static members, so it is never instantiated.
     */
    private GeofenceAlarms() {

    }

    /**
     * Each kind gets a distinct request code; together with the action string it forms the
     * PendingIntent identity, so no two kinds replace or cancel each other.
     */
    private static final int REQUEST_CODE_MAIN = 0;
    private static final int REQUEST_CODE_EXPIRATION = 1;
    private static final int REQUEST_CODE_SLEEP = 2;
    private static final int REQUEST_CODE_POLL = 3;

    /**
     * Returns the main PendingIntent, with request code 0 and no extras; nothing in this class
     * schedules it.
     */
    public static PendingIntent getMainIntent(Context ctx) {
        return createIntent(
                ctx,
                "inlocomedia_oeuxanuioeaogiatohexmxqjng",
                REQUEST_CODE_MAIN,
                null,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getExpirationIntent(Context ctx) {
        return createIntent(
                ctx,
                "inlocomedia_qxbkneuicgkethkxenokxe",
                REQUEST_CODE_EXPIRATION,
                null,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Extras play no part in PendingIntent matching, so every sleep intent resolves to the same
     * PendingIntent whatever the bundle holds. FLAG_UPDATE_CURRENT replaces the stored extras with
     * the newest bundle, which is why cancelSleep can pass null.
     */
    public static PendingIntent getSleepIntent(Context ctx, Bundle bundle) {
        return createIntent(
                ctx,
                "inlocomedia_jkbxenxlcgxeukjkqjk",
                REQUEST_CODE_SLEEP,
                bundle,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPollingIntent(Context ctx) {
        return createIntent(
                ctx,
                "inlocomedia_eutohioeideuoxoke9u",
                REQUEST_CODE_POLL,
                null,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Makes an explicit broadcast Intent for AdReceiver and wraps it. The flags pick the mode:
     * FLAG_UPDATE_CURRENT creates or updates the PendingIntent, while FLAG_NO_CREATE only looks it
     * up and returns null if none exists.
     */
    private static PendingIntent createIntent(Context ctx, String action, int requestCode, @Nullable Bundle extras, int flags) {
        Intent broadcastIntent = new Intent(ctx, AdReceiver.class);
        broadcastIntent.setAction(action);
        if (extras != null) {
            broadcastIntent.putExtras(extras);
        }
        return PendingIntent.getBroadcast(ctx, requestCode, broadcastIntent, flags);
    }

    /**
     * The time is an absolute wall-clock value in milliseconds, not a delay.
     */
    static void scheduleExpiration(Context context, long time) {
        scheduleAlarm(context, time, getExpirationIntent(context), "Geofence expiration");
    }

    static void cancelExpiration(Context ctx) {
        if(isExpirationScheduled(ctx)) {
            cancelAlarm(ctx, getExpirationIntent(ctx), "Geofence expiration");
        }
    }

    static void scheduleSleep(Context ctx, long time, Bundle bundle) {
        scheduleAlarm(ctx, time, getSleepIntent(ctx, bundle), "Geofence sleep");
    }

    static void cancelSleep(Context ctx) {
        if (isSleepScheduled(ctx)) {
            // A null bundle is enough here because matching ignores extras; the PendingIntent is
            // cancelled right afterwards anyway.
            cancelAlarm(ctx, getSleepIntent(ctx, null), "Geofence sleep");
        }
    }

    static void schedulePolling(Context ctx, long time) {
        scheduleAlarm(ctx, time, getPollingIntent(ctx), "Geofence polling");
    }

    static void cancelPolling(Context ctx) {
        if (isPollingScheduled(ctx)) {
            cancelAlarm(ctx, getPollingIntent(ctx), "Geofence polling");
        }
    }

    /**
     * Drops times that are already past without any notice: with time = now − 1000, timeFromNow is
     * −1000 and no alarm is set. AlarmManager.set with a PendingIntent that is already registered
     * replaces the earlier alarm, so rescheduling moves the alarm rather than adding a second one.
     */
    private static void scheduleAlarm(Context ctx, long time, PendingIntent alarmIntent, String name) {
        long timeFromNow = time - System.currentTimeMillis();
        if (timeFromNow >= 0) {
            AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            manager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        }
    }

    /**
     * Cancelling the PendingIntent as well as the alarm is what makes the matching is…Scheduled
     * lookup return false afterwards.
     */
    private static void cancelAlarm(Context ctx, PendingIntent alarmIntent, String name) {
        AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(alarmIntent);
        alarmIntent.cancel();
    }

    /**
     * Must use the same action and request code as getExpirationIntent. It reports whether that
     * PendingIntent exists, which stays true after the alarm has fired until cancelExpiration
     * runs.
     */
    static boolean isExpirationScheduled(Context ctx) {
        return createIntent(
                ctx,
                "inlocomedia_qxbkneuicgkethkxenokxe",
                REQUEST_CODE_EXPIRATION,
                null,
                PendingIntent.FLAG_NO_CREATE) != null;
    }

    static boolean isSleepScheduled(Context ctx) {
        return createIntent(
                ctx,
                "inlocomedia_jkbxenxlcgxeukjkqjk",
                REQUEST_CODE_SLEEP,
                null,
                PendingIntent.FLAG_NO_CREATE) != null;
    }

    static boolean isPollingScheduled(Context ctx) {
        return createIntent(
                ctx,
                "inlocomedia_eutohioeideuoxoke9u",
                REQUEST_CODE_POLL,
                null,
                PendingIntent.FLAG_NO_CREATE) != null;
    }
}
