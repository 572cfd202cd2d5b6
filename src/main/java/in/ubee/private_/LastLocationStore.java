/*
 * Keeps the most recent location result for the whole process and persists it in SharedPreferences
 * so it survives restarts. store() feeds each new result through a throttle. Accepted results are
 * merged field by field over the current one and written asynchronously, and getLastLocation()
 * returns the merged value. The singleton loads the saved JSON once, when it is first created.
 */
package in.ubee.private_;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import in.ubee.api.models.LocationResult;
import in.ubee.models.exceptions.InvalidMappingException;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class LastLocationStore {
    static final String TAG = LogTags.tag(LastLocationStore.class);

    /**
     * Minimum interval after which an unchanged result is still accepted.
     */
    private static final long CACHE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15);

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LastLocationStore instance;

    private final Context appContext;
    /**
     * The raw result passed to the previous store() call, used only to decide whether the next one
     * has changed.
     */
    private LocationResult lastResult;
    /**
     * Merged result returned by getLastLocation and saved to preferences. loadFromPrefs sets it to
     * a non-null value, an empty LocationResult if nothing was stored.
     */
    private LocationResult currentResult;
    private UpdateThrottle throttle;

    private LastLocationStore(Context context) {
        appContext = context.getApplicationContext();
        throttle = new UpdateThrottle(CACHE_TIMEOUT_MS);
        loadFromPrefs();
    }

    /**
     * Synchronized so concurrent first calls create only one instance and read the preferences
     * only once.
     */
    private static synchronized LastLocationStore getInstance(Context context) {
        if(instance == null) {
            instance = new LastLocationStore(context);
        }
        return instance;
    }

    /**
     * Null results are ignored. A result that passes the throttle is merged over the current one
     * and saved. Every non-null result, accepted or not, becomes the new comparison base.
     */
    public static void store(Context context, LocationResult result) {
        if(result != null) {
            LastLocationStore store = getInstance(context);
            LocationResult next;
            // Compares against the previous raw input, not the merged value.
            if (store.throttle.tryUpdate(result, store.lastResult)) {
                next = new LocationResult();

                // update final result
                if (store.currentResult == null) {
                    next = result;
                } else {
                    // Old data is copied first and new data second, so coordinates and basic
                    // fields present in the new result override the old. Those missing from it are
                    // carried over from the previous merged result.
                    if (store.currentResult.hasCoordinates()) {
                        store.currentResult.copyLocationTo(next);
                    }
                    if (store.currentResult.hasPrecision()) {
                        store.currentResult.copyBasicTo(next);
                    }
                    if (result.hasCoordinates()) {
                        result.copyLocationTo(next);
                    }
                    if (result.hasPrecision()) {
                        result.copyBasicTo(next);
                    }
                    store.currentResult = next;
                }

                // Only results with some data are written. apply() writes in the background so
                // store() does not block on disk.
                if (next.hasAnyData()) {
                    getPrefs(store.appContext).edit()
                            .putString("in.ubee.LOCATION_RESULT_KEY",
                                    next.parseToJSON().toString())
                            // IMPORTANT: use asynchronous operation
                            .apply();
                }
            }

            // Updated even when the throttle rejects, so a repeated identical result keeps being
            // rejected until the interval passes.
            store.lastResult = result;
        }
    }

    /**
     * Creating the instance here loads any saved result first.
     */
    public static LocationResult getLastLocation(Context context) {
        return getInstance(context).currentResult;
    }

    /**
     * A corrupt or unmappable saved JSON is swallowed and replaced by an empty LocationResult.
     * Both fields then point to the same object.
     */
    private void loadFromPrefs() {
        if(currentResult == null) {
            String serializedObject = getPrefs(appContext).getString(
                    "in.ubee.LOCATION_RESULT_KEY", null);

            LocationResult result = null;
            if(serializedObject != null) {
                try {
                    JSONObject locationResult = new JSONObject(serializedObject);
                    result = new LocationResult(locationResult);
                } catch (InvalidMappingException | JSONException ignored) {
                }
            }

            if (result == null) {
                result = new LocationResult();
            }
            currentResult = result;
            lastResult = currentResult;
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("in.ubee.LocationCacheManager",
                Context.MODE_PRIVATE);
    }

    /**
     * Accepts a result when it differs from the last one or when enough time has passed since the
     * last accepted update.
     */
    static class UpdateThrottle {
        private final long minIntervalMillis;
        private long lastUpdateTime;

        public UpdateThrottle(long minIntervalMillis) {
            this.minIntervalMillis = minIntervalMillis;
        }

        /**
         * Records the elapsed-realtime clock only when the result is accepted, which restarts the
         * interval.
         */
        public boolean tryUpdate(LocationResult result, LocationResult last) {
            boolean updated;
            if(hasChanged(result, last)) {
                lastUpdateTime = SystemClock.elapsedRealtime();
                updated = true;
            } else {
                updated = false;
            }
            return updated;
        }

        /**
         * True for the first result, for new or different coordinates, for gaining precision or a
         * retail id the last lacked, or once the interval since lastUpdateTime has elapsed. For
         * example, the same latitude and longitude twice within 15 s with nothing new gives false.
         */
        public boolean hasChanged(LocationResult result, LocationResult last) {
            return last == null ||
                    (result.hasCoordinates() &&
                            (!last.hasCoordinates() ||
                                    !result.getLatitude().equals(last.getLatitude()) ||
                                    !result.getLongitude().equals(last.getLongitude()))) ||
                    (result.hasPrecision() && !last.hasPrecision()) ||
                    (result.hasRetailId() && !last.hasRetailId()) ||
                    TimeUtils.isIntervalElapsed(lastUpdateTime, minIntervalMillis);
        }
    }
}
