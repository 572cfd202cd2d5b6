/*
 * Drives a location session. updateLocation feeds each result to the motion state, starts the
 * trackers on first use, and either hands precise results to headingTracker or publishes imprecise
 * ones directly while not moving. Sensor samples arrive through onSample and fan out to
 * headingTracker, the service manager and the crowdsourcing logger. priority decides whether
 * shotTracker runs. updateStopState reports onFinished once every component has stopped. pause
 * sets stopped, which nothing here clears, so later updates are refused. A plain stop lets a later
 * updateLocation start the engine again once running has been cleared.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.api.location.LocationServiceManager;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.LocationFix;
import in.ubee.api.models.LocationResult;

public class LocationEngine implements SampleListener, Thread.UncaughtExceptionHandler {
    private final static String TAG = LogTags.tag(LocationEngine.class);
    private final LocationTracker headingTracker;
    private final ShotTracker shotTracker;
    private final SensorCollector fusion;
    private final LocationServiceManager locationListener;
    private final CrowdsourcingLogger crowdsourcer;
    private LocationType priority;
    private boolean running;
    private boolean stopped;
    private FixMap session;
    private MapState motion;
    private LocationResult request;

    public LocationEngine(Context context, LocationServiceManager locationListener) {
        this.locationListener = locationListener;
        motion = new MapState(context);
        headingTracker = new LocationTracker(context, motion, this);
        shotTracker = new ShotTracker(this, context);
        fusion = new SensorCollector(context, shotTracker, this);
        crowdsourcer = new CrowdsourcingLogger(context, this);
        priority = LocationType.POWER_SAVING;
        running = false;
        stopped = false;
    }

    /**
     * Returns false and does nothing once pause has run. session and request are stored before
     * starting or publishing so that publish and republish use this result's fix map. A result
     * without precision is published raw only while headingTracker is not ready; while moving it
     * is not published here. The crowdsourcing logger sees every accepted result either way.
     */
    public boolean updateLocation(LocationResult locationResult, FixMap sessionFixes) {
        if (!stopped) {
            motion.onLocationChanged(locationResult);
            session = sessionFixes;
            request = locationResult;
            if (!isRunning())
                start(locationResult);
            updateGpsUsage(locationResult);
            if (locationResult.hasPrecision())
                applyInput(locationResult);
            else if (!isMoving())
                publishRaw(locationResult);

            crowdsourcer.onLocationUpdate(locationResult, motion.isLevelAbove());
            return true;
        }
        return false;
    }

    public boolean applyInput(LocationResult locationResult) {
        headingTracker.onLocationResult(locationResult, motion);
        return running;
    }

    public void handleEvent(LocationData locationData) {
        crowdsourcer.onLocationBatch(locationData);
    }

    /**
     * Reached only while running is false, so this engine registers as a sample listener once per
     * run.
     */
    private void start(LocationResult locationResult) {
        running = true;
        shotTracker.addSampleListener(this);
        headingTracker.start();
        fusion.start();
        crowdsourcer.clearPending();
    }

    /**
     * Does not clear running directly; updateStopState clears it and calls onFinished only if
     * every tracker has stopped, which can happen within this call.
     */
    public void stop() {
        fusion.stop();
        shotTracker.removeSampleListener(this);
        if (shotTracker.isRunning())
            shotTracker.stopTracking();
        crowdsourcer.shutdown();
        headingTracker.stop();
        updateStopState();
    }

    public void pause() {
        stop();
        stopped = true;
    }

    /**
     * While moving, sets the angle to the shot tracker's bearing minus the map rotation, wrapped
     * to [-π, π] by IEEEremainder. A bearing of 3.5 with rotation 0 gives 3.5 - 2π ≈ -2.78. Each
     * such call also adds a pinned DEAD_RECKONING fix to the session FixMap.
     */
    public void publish(LocationResult result, MapState mapState) {
        result.setNeedsCrowdsourcing(mapState.isLevelReached());
        if (isMoving()) {
            result.setAngle((float) Math.IEEEremainder(shotTracker.getHorizontalBearing() - mapState.getRotation(), 2 * Math.PI));
            LocationFix extraFix = new LocationFix(LocationFix.Provider.DEAD_RECKONING);
            extraFix.setPinned(true);
            session.addFix(extraFix);
        }
        if (locationListener != null)
            locationListener.handleLocation(result, session);
    }

    public void publishRaw(LocationResult result) {
        result.setNeedsCrowdsourcing(motion.isLevelReached());
        if (locationListener != null)
            locationListener.handleLocation(result, session);
    }

    public boolean isMoving() {
        return headingTracker.isReady();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onSample(Sample sample) {
        headingTracker.onSensorEvent(sample);
        if (locationListener != null)
            locationListener.onMotionDetected(sample);
        crowdsourcer.onSample(sample);
    }

    public MapState getMotionState() {
        return motion;
    }

    public void setPriority(LocationType type) {
        priority = type;
        updateGpsUsage(request);
        headingTracker.setPowerMode(type);
    }

    public void updateStopState() {
        boolean someRunning = shotTracker.isRunning();
        someRunning |= headingTracker.isRunning();
        someRunning |= crowdsourcer.isRunning();
        // onFinished fires only once all of shotTracker, headingTracker and crowdsourcer report
        // not running.
        if (!someRunning) {
            running = false;
            locationListener.onFinished();
        }
    }

    /**
     * Starts shot tracking for FINE or CROWDSOURCING when it isn't running and a result is known,
     * and stops it for any other priority, so it stays off under the initial POWER_SAVING. A null
     * request, as from setPriority before any update, can stop tracking but never start it.
     */
    private void updateGpsUsage(LocationResult locationResult) {
        if (priority == LocationType.FINE || priority == LocationType.CROWDSOURCING)
            if (!shotTracker.isRunning() && locationResult != null) {
                shotTracker.startTracking(locationResult);
            }
        if (priority != LocationType.FINE && priority != LocationType.CROWDSOURCING)
            if (shotTracker.isRunning()) {
                shotTracker.stopTracking();
            }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        locationListener.uncaughtException(thread, ex);
    }

    /**
     * Sends the last stored result again without running it through the trackers.
     */
    public void republish() {
        publishRaw(request);
    }
}
