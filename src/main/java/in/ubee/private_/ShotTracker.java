/*
 * Collects sensor readings into a 400-slot ring buffer while tracking runs, and a worker thread
 * started by startTracking drains it one reading at a time through processEvent. Each reading
 * first updates the OrientationTracker. Once that tracker is initialized, type 1 readings are
 * rotated into the world frame and passed to the active handler, and type 2 readings send a tick
 * and the world-frame device Y axis. After every reading, the active handler is switched among the
 * stroke, pocket and idle handlers from the flat and atRest flags. Samples the detectors report
 * come back through onSample and are forwarded to every registered listener.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.api.models.LocationResult;

import java.util.HashSet;
import java.util.Set;

/*
 * Queues sensor readings and processes them on a background thread.
 * The readings update the orientation tracker and are passed to the active
 * motion handler, which reports detected samples to the registered listeners.
 */
public class ShotTracker implements SampleListener, SensorReadingListener, Thread.UncaughtExceptionHandler {

    /**
     * Starts as the idle handler and is chosen again at the end of every processed event.
     */
    private MotionListener activeHandler;
    private NoOpSensorListener idleTracker;
    private PocketDetector pocketDetector;
    private StrokeDetector strokeDetector;

    private boolean running;
    private Thread worker;

    private final Set<SampleListener> sampleListeners;
    /**
     * 20 * 20 = 400 slots; filled by the thread that calls onSensorReading and drained by the
     * worker.
     */
    private final RingBuffer<SensorReading> eventQueue;
    private final OrientationTracker orientationTracker;
    private final LocationEngine host;

    /**
     * With flat false and atRest true, the first processed event selects the pocket detector.
     */
    private boolean flat;
    private boolean atRest;

    /**
     * Shared static vectors that are only read here and never recycled.
     */
    private static final Vector3 Z_AXIS = Vector3.of(0, 0, 1);
    private static final Vector3 Y_AXIS = Vector3.of(0, 1, 0);

    static final String SHOT_TAG = LogTags.tag(ShotTracker.class);

    public ShotTracker(LocationEngine host, Context context) {
        activeHandler = createHandlers(context);
        orientationTracker = new OrientationTracker();
        sampleListeners = new HashSet<SampleListener>();
        this.host = host;
        eventQueue = new RingBuffer<SensorReading>(20 * 20);
        flat = false;
        atRest = true;
    }

    public void startTracking(LocationResult geo) {
        if(geo.hasCoordinates()) {
            orientationTracker.updateDeclination(geo.getLatitude(), geo.getLongitude(), 0);
        }
        running = true;
        worker = new Thread() {
            @Override
            public void run() {
                // The running flag is checked before each poll, so stopTracking ends the loop
                // within about one 10 ms sleep.
                while(running) {
                    if(eventQueue.size() > 0) {
                        processEvent(eventQueue.poll());
                    } else {
                        try {
                            sleep(10);
                        } catch(InterruptedException e) {
                            // Do nothing
                        }
                    }
                }
                // Runs once the loop has exited, after running was cleared.
                host.updateStopState();
            }
        };
        worker.setUncaughtExceptionHandler(this);
        worker.start();
    }

    public void stopTracking() {
        running = false;
        if(worker != null) {
            // Interrupting only cuts the sleep short, because the exception is swallowed; the loop
            // ends because running is false.
            worker.interrupt();
        }
    }

    /**
     * Called from the constructor. Both detectors report back to this object as their
     * SampleListener.
     */
    public MotionListener createHandlers(Context context) {
        strokeDetector = new StrokeDetector(this);
        pocketDetector = new PocketDetector(this, isSensorAvailable(context));
        idleTracker = new NoOpSensorListener();
        return idleTracker;
    }

    /**
     * 
     * @param context
     * 
     * @return true if the sensor is available on this platform
     */
    private boolean isSensorAvailable(Context context) {
        // Type 4 is the type that OrientationTracker routes to onGyroscope. The result decides
        // whether PocketDetector computes a direction angle.
        return SdkRequirements.hasSensor(context, 4);
    }

    @Override
    public void onSensorReading(SensorReading reading) {
        // Readings that arrive while not running are dropped.
        if(running) {
            eventQueue.offer(reading);
        }
    }

    /**
     * Processes one queued reading and selects the active handler
     */
    public void processEvent(SensorReading event) {
        // The orientation is updated before rotating, so the reading is rotated with an
        // orientation that already includes it.
        orientationTracker.onSensorEvent(event);
        if(event.getSensorType() == 1 && orientationTracker.isInitialized()) {
            Vector3 v = event.toVector();
            Vector3 corrected = orientationTracker.rotateToWorld(v);
            activeHandler.onSample(event.getTimestamp(), corrected);

            // Only the horizontal X and Y components of the same rotated vector are used here.
            activeHandler.onTablePoint(corrected.getX(), corrected.getY());

            corrected.recycle();
            v.recycle();

            // The phone is flat when its Z axis stays close to the world Z axis
            Vector3 down = orientationTracker.rotateToWorld(Z_AXIS);
            // For a unit vector, the dot product is the cosine of the tilt, so 0.7 means the phone
            // is within about 45.6 degrees of level.
            flat = down.dot(Z_AXIS) > 0.7;
            down.recycle();

        } else if(event.getSensorType() == 2 &&
                orientationTracker.isInitialized()) {
            Vector3 v = event.toVector();
            // The handler gets the magnitude of the type 2 reading, not its timestamp;
            // StrokeDetector adds it to totalDuration.
            activeHandler.onTick(v.length());

            Vector3 down = getDownDirection();
            activeHandler.onLinearAcceleration(down);

            // cleanup
            down.recycle();
            v.recycle();

        } else if(event.getSensorType() == 8) {
            atRest = event.getX() < 1E-06;
        }

        // Recycled only after every use, so callers must not reuse the event.
        event.recycle();

        // flat takes priority over atRest. The new handler receives only the next reading.
        if(flat) {
            activeHandler = strokeDetector;
        } else if(atRest) {
            activeHandler = pocketDetector;
        } else {
            activeHandler = idleTracker;
        }
    }

    @Override
    public void onSample(Sample shot) {
        for(SampleListener listener : sampleListeners) {
            listener.onSample(shot);
        }
    }

    public void addSampleListener(SampleListener sampleListener) {
        sampleListeners.add(sampleListener);
    }

    public void removeSampleListener(SampleListener sampleListener) {
        sampleListeners.remove(sampleListener);
    }

    /**
     * @return the device y axis in the world frame
     */
    public Vector3 getDownDirection() {
        return orientationTracker.rotateToWorld(Y_AXIS);
    }

    public double getHorizontalBearing() {
        Vector3 down = getDownDirection();
        // The Z component is dropped, so the bearing depends only on the horizontal projection.
        Vector2 horizontal = Vector2.of(down.getX(), down.getY());
        double bearing = horizontal.getBearing();
        horizontal.recycle();
        down.recycle();
        return bearing;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        host.uncaughtException(t, e);
    }

    public boolean isRunning() {
        return running;
    }
}
