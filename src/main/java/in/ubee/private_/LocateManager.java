/*
 * Runs location requests one at a time on its own worker thread and passes each outcome to a
 * registered listener. setListener starts the worker and queues the listener assignment with
 * postAtFront, while stop queues a release behind any pending work. Each queued request either
 * runs a LocationTask, which reports back through onLocationReady, or reports an empty result with
 * two placeholder fixes. The cached last result, stats and request feed the next request's
 * staleness and change checks, and they are only updated while a listener is set.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.api.ApiSettings;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.LocationFix;
import in.ubee.api.models.LocationResult;

public class LocateManager implements LocateListener, Thread.UncaughtExceptionHandler {

    private static final String TAG = LogTags.tag(LocateManager.class);
    private final WorkerThread worker;
    private final Context context;
    private LocateListener listener;
    private FixMap stats;
    private LocationResult lastResult;
    private boolean ready;
    private LocationData lastRequest;

    public LocateManager(Context context) {
        this.context = context;
        // The manager is also passed to the worker as its uncaught-exception handler.
        this.worker = new WorkerThread("LocateManager", this);
    }

    public void setListener(final LocateListener listener) {
        worker.start();
        worker.postAtFront(new Runnable() {
            @Override
            public void run() {
                // ready and listener are assigned on the worker thread, so isReady turns true only
                // once this job has run.
                ready = true;
                LocateManager.this.listener = listener;
            }
        });
    }

    public void stop() {
        worker.post(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    /**
     * Reached from a queued stop job or from uncaughtException; it tells the current listener
     * onFinished before dropping it, so a second release notifies nobody.
     */
    private void release() {
        worker.stop();
        ready = false;
        if (listener != null) {
            listener.onFinished();
        }
        listener = null;
    }

    public void requestLocation(final LocationData data,
                                final FixMap stats,
                                final LocationType powerMode,
                                final boolean forced) {

        worker.post(new Runnable() {
            @Override
            public void run() {
                // The request runs when the cached fix is stale and differs from the last request,
                // when forced, or when LocationScheduler sees a change from the cached request and
                // stats; a repeat of the last request on a stale fix with no change is skipped
                // unless forced.
                if ((LocationScheduler.isLocationStale(context, powerMode,
                        getLastFixTime()) &&
                        !isSameRequest(data)) ||
                        forced ||
                        LocationScheduler.hasLocationChanged(data, stats,
                                lastRequest,
                                LocateManager.this.stats)) {
                    // A real lookup needs both request data and valid provider ids; failing either
                    // produces the placeholder result below.
                    if (data.hasData() &&
                            SdkRequirements.hasValidIds(ApiSettings.getProvider(context))) {
                        new LocationTask(context, data, stats,
                                LocateManager.this).run();
                    } else {
                        LocationResult result = new LocationResult();
                        // The service fix is marked active exactly when the ids are valid, so a
                        // request without data but with valid ids still records an active service.
                        LocationFix geocodeFix =
                                new LocationFix(LocationFix.Provider.UBEE_LOCATION);
                        geocodeFix.setDuration(System.currentTimeMillis());
                        geocodeFix.setPinned(true);
                        geocodeFix.setActive(SdkRequirements.hasValidIds(ApiSettings.getProvider(context)));
                        LocationFix GeocodeFix =
                                new LocationFix(
                                        LocationFix.Provider.NETWORK);
                        GeocodeFix.setDuration(System.currentTimeMillis());
                        GeocodeFix.setPinned(true);
                        stats.addFix(geocodeFix);
                        stats.addFix(GeocodeFix);
                        // Routing through onLocationReady applies the same caching and
                        // null-listener rules as a real LocationTask result.
                        onLocationReady(result, data, stats);
                    }
                }
            }
        });
    }

    @Override
    public void onLocationReady(LocationResult result,
                                LocationData data,
                                FixMap stats) {
        // Results that arrive with no listener are dropped and are not cached, so the next
        // staleness check still uses the older result.
        if (listener != null) {
            lastResult = result;
            this.stats = stats;
            lastRequest = data;
            listener.onLocationReady(result, data, stats);
        }
    }

    /**
     * Intentionally empty; completion is reported to the outer listener by release instead.
     */
    @Override
    public void onFinished() {

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The error is forwarded before release, because release clears the listener.
        if (listener != null) {
            listener.uncaughtException(thread, ex);
        }
        release();
    }

    private boolean isSameRequest(LocationData data) {
        // A null request never counts as a repeat.
        return data != null && data.equals(lastRequest);
    }

    private long getLastFixTime() {
        // The later of the two result timestamps is used; 0 means nothing has been received yet.
        return lastResult != null ?
               Math.max(lastResult.getOutTimestamp(),
                       lastResult.getInTimestamp()) : 0;
    }

    public boolean isReady() {
        return ready;
    }
}
