/*
 * Keeps a smoothed indoor position estimate and republishes the latest result with that position
 * from a background loop. onLocationResult either jumps the estimate and rebuilds the particle
 * filter on a new or stale source, or feeds same-level results into the filter, while
 * onSensorEvent passes motion to it. The filter's handler calls setOrigin with each new estimate,
 * which stores the remaining displacement, and the loop consumes at most maxStep of it per step so
 * the position glides instead of jumping. The loop sleeps 100 ms in FINE mode and 60 s otherwise,
 * and is woken by interrupts from new results and power-mode changes.
 */
package in.ubee.private_;

import android.content.Context;
import android.os.SystemClock;

import in.ubee.api.models.LocationResult;

import java.util.concurrent.TimeUnit;

public class LocationTracker implements Thread.UncaughtExceptionHandler {

    private static final String TAG = LogTags.tag(LocationTracker.class);
    /**
     * A result counts as stale when its in-timestamp is more than 3 minutes behind wall-clock
     * time.
     */
    private static final long STALE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(3);
    private final ParticleFilterHandler handler;
    /**
     * The furthest the estimate moves per loop step; it is recomputed by setOrigin.
     */
    private double maxStep;
    /**
     * Loop time in elapsedRealtime, unrelated to getLastFixTime, which reads the result's
     * timestamp.
     */
    private long lastFixTime;
    /**
     * Displacement still pending between the estimate and the latest origin from the filter.
     */
    private Vector2 motion;
    private Thread thread;
    /**
     * Counts consecutive results with floor precision above 50 on a level other than the
     * estimate's.
     */
    private int stableCount;
    private boolean running;
    private boolean enabled;
    private boolean stopRequested;
    private LocationType powerMode;
    private LocationResult lastResult;
    private String lastSource;
    private MapState mapState;
    private final LocationEngine listener;
    private final Position estimate;

    public LocationTracker(Context context, MapState mapState,
            LocationEngine listener) {
        this.mapState = mapState;
        this.handler = new ParticleFilterHandler(mapState, context, this);
        this.estimate = new Position(0, 0, 0, 0, 0);
        this.motion = new Vector2(0, 0);
        this.stableCount = 0;
        this.running = false;
        this.enabled = false;
        this.stopRequested = false;
        this.listener = listener;
        this.powerMode = LocationType.POWER_SAVING;
    }

    public void start() {
        // A second start while the loop runs does nothing; running is cleared by the thread itself
        // on exit.
        if (!running) {
            running = true;
            stopRequested = false;
            handler.start();
            thread = new Thread("RTIndoorLocation") {
                @Override
                public void run() {
                    lastFixTime = 0;
                    while (!stopRequested) {
                        long currentTime = SystemClock.elapsedRealtime();
                        // The estimate is advanced only when TimeUtils.isIntervalElapsed passes
                        // for lastFixTime and 700 ms.
                        if (TimeUtils.isIntervalElapsed(lastFixTime, 700L)) {
                            updateMotion();
                            lastFixTime = currentTime;
                        }

                        // A stale result disables tracking, asks the engine to republish, and is
                        // dropped so pushEstimate stops publishing it.
                        if (isStale() && lastResult != null) {
                            disable();
                            listener.republish();
                            lastResult = null;
                        }

                        pushEstimate();
                        try {
                            // An interrupt only cuts the sleep short; the exception is ignored and
                            // the loop rechecks stopRequested.
                            sleep(getSleepInterval());
                        } catch (InterruptedException e) {
                        }
                    }
                    running = false;
                    listener.updateStopState();
                }
            };
            thread.setUncaughtExceptionHandler(this);
            thread.start();
        }
    }

    private long getSleepInterval() {
        // 60 s unless FINE (100 ms); outside FINE, timely publishing depends on the interrupts
        // from onLocationResult and setPowerMode.
        long interval = 60000l;
        if (powerMode != null) {
            switch (powerMode) {
                case FINE:
                    interval = 100l;
                    break;
            }
        }
        return interval;
    }

    public void stop() {
        // The loop ends asynchronously after this flag and interrupt, whereas the handler is shut
        // down immediately.
        stopRequested = true;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        handler.shutdown();
    }

    public boolean isReady() {
        // Requires a live loop, the enabled flag and a map with rotation, scale and floor maps.
        return running && enabled && mapState.isReady();
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    private void pushEstimate() {
        if (lastResult != null) {
            // The estimate tracks the position only; the result keeps its own precisions.
            lastResult.setPrecisionInfo(new Position(estimate.getOffsetX(), estimate.getOffsetY(), estimate.getCount(),
                    lastResult.getPrecision(), lastResult.getFloorPrecision()));
            listener.publish(lastResult, mapState);
        }
    }

    public void onLocationResult(LocationResult result, MapState mapState) {
        // A different map or a not-ready tracker re-evaluates enablement from the map's readiness
        // and hands a ready map to the filter.
        if (this.mapState != mapState || !isReady()) {
            if (mapState.isReady()) {
                enable();
                handler.setMapState(mapState);
            } else {
                disable();
            }
            this.mapState = mapState;
        }
        boolean source = isNewFix(result);
        // Filter reset radius derived from precision; for example, precision 9 gives 9·1.732/9 ≈
        // 1.73.
        double error = result.getPrecision() * Math.sqrt(3.0) / 9;
        // A stale or new source jumps the estimate to the result; the filter is only rebuilt when
        // source is true, because the handler ignores updates with reload false.
        if (isStale() || source) {
            estimate.setOffsetX(result.getXCoord());
            estimate.setOffsetY(result.getYCoord());
            estimate.setCount(result.getZLevel());
            if (isReady()) {
                handler.updateLocation(result.toPrecisionInfo(), error,
                        result.getRetailId(), source);
            }
        } else if (result.getZLevel() == estimate.getCount()) {
            if (!isReady()) {
                setOrigin(result.toPrecisionInfo());
            } else {
                handler.updatePosition(result.toPrecisionInfo());
            }
        }
        lastResult = result;
        lastSource = result.getRetailId();
        // Outside FINE the loop may be sleeping 60 s, so it is woken to publish the new result
        // now.
        if (thread != null && thread.isAlive() &&
                powerMode != LocationType.FINE) {
            thread.interrupt();
        }
    }

    private void updateMotion() {
        // Moves the estimate by at most maxStep of the pending motion; for example, pending length
        // 10 with maxStep 2 shifts by 2 and leaves 8.
        Vector2 accumulated = motion.copy();
        double l = accumulated.length();
        if (l > maxStep) {
            accumulated.divideInPlace(l).multiplyInPlace(maxStep);
        }
        motion = motion.minus(accumulated);
        estimate.shiftBy(accumulated);
    }

    public void onSensorEvent(Sample sensorEvent) {
        if (isReady()) {
            Vector2 delta = sensorEvent.getVector();
            // transformPosition builds a new vector, so the sensor vector can be recycled right
            // after.
            handler.applyMotion(mapState.transformPosition(delta));
            delta.recycle();
        }
    }

    private boolean isNewFix(LocationResult result) {
        // The counter grows only while floor precision exceeds 50 and the level differs from the
        // estimate's; otherwise it returns to 0.
        stableCount = result.getFloorPrecision() > 50.0 &&
                estimate.getCount() != result.getZLevel() ?
                stableCount + 1 : 0;
        // The fix is new on an unstable floor, on the first result, or when the retail id changes;
        // the result's retail id must be non-null once lastSource is set.
        return stableCount > 0 ||
                lastSource == null ||
                !result.getRetailId().equals(lastSource);
    }

    public void setOrigin(Position newOrigin) {
        // Replaces the pending motion with the full displacement; maxStep is an eighth of it but
        // at least 2 m in map units, e.g. 40 units at scale 10 gives max(5, 20) = 20.
        motion = new Vector2(newOrigin.getOffsetX() - estimate.getOffsetX(),
                newOrigin.getOffsetY() - estimate.getOffsetY());
        maxStep = motion.length() / 8.0;
        if (mapState.isReady()) {
            maxStep = Math.max(maxStep, mapState.scaleToMap(2.0));
        }
    }

    private boolean isStale() {
        return System.currentTimeMillis() - getLastFixTime() >
                STALE_TIMEOUT_MS;
    }

    private long getLastFixTime() {
        // Without a result this returns 0, so isStale is true.
        return lastResult != null ? lastResult.getInTimestamp() : 0;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        listener.uncaughtException(thread, ex);
    }

    public void setPowerMode(LocationType powerMode) {
        this.powerMode = powerMode;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    public boolean isRunning() {
        return running;
    }
}
