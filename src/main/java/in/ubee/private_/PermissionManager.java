/*
 * Checks and requests app permissions and passes results on to waiting callbacks.
 * requestPermission either answers at once, or queues the callback under the permission name and
 * launches PermissionFragment. The fragment's result comes back through notifyResult, which
 * empties that queue. pendingRequests is shared and is touched only under the PermissionManager
 * class lock.
 */
package in.ubee.private_;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import in.ubee.api.location.LocationBroadcasts;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public final class PermissionManager {

    /**
     * Waiting callbacks for each permission name, kept in arrival order.
     */
    private static final HashMap<String, Queue<PermissionCallback>> pendingRequests = new HashMap<>();

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        // 0 is the value of PackageManager.PERMISSION_GRANTED.
        return context.checkCallingOrSelfPermission(permission) == 0;
    }

    public static void requestPermission(@NonNull final Activity activity,
                                         @NonNull final String permission,
                                         @NonNull final PermissionCallback callback) {
        SdkRequirements.requireInitialized("Request Permission");
        // shouldUseRuntimePermissions returns false, so callers get the current grant state at
        // once, with changed false.
        if (shouldUseRuntimePermissions()) {
            synchronized (PermissionManager.class) {
                // A permission already held is answered at once as granted and unchanged.
                if (hasPermission(activity, permission) || isPermissionPending(permission)) {
                    callback.onResult(true, false);
                } else {
                    // The callback waits in the queue until the result arrives.
                    Queue<PermissionCallback> queue = pendingRequests.get(permission);
                    if (queue == null) {
                        queue = new LinkedList<>();
                    }
                    queue.add(callback);
                    pendingRequests.put(permission, queue);
                    PermissionFragment.launch(activity, permission);
                }
            }
        } else {
            callback.onResult(hasPermission(activity, permission), false);
        }
    }

    public static void notifyResult(Context context, String permission, boolean granted, boolean changed) {
        if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)
                || "android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
            // A location permission result also triggers a location request, whatever the outcome.
            LocationBroadcasts.requestLocation(context, true);
        }
        Queue<PermissionCallback> queue;
        // The queue is detached under the lock and drained outside it. Callbacks therefore run
        // without the lock held, and requests arriving meanwhile start a new queue.
        synchronized (PermissionManager.class) {
            queue = pendingRequests.get(permission);
            pendingRequests.remove(permission);
        }

        if (queue == null) {
            // No callbacks are waiting, for example when the result is for a permission nobody
            // queued.
            return;
        }
        // Every waiting callback is notified.
        while (!queue.isEmpty()) {
            queue.poll().onResult(granted, changed);
        }
    }

    public interface PermissionCallback {
        void onResult(boolean isGranted, boolean permissionChanged);
    }

    public static boolean shouldUseRuntimePermissions() {
        return false;
    }

    public static boolean isPermissionPending(String permission) {
        return false;
    }
}
