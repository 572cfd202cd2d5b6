package in.ubee.private_;

import java.util.ArrayList;
import java.util.List;

/*
 * Stroke detector attempts to find hand strokes based on how the accelerometer readings change.
 * 
 * A state machine runs over the acceleration magnitude minus gravity. After a forward peak,
 * a backward motion and a return, a stroke is enqueued when the average motion over the frames
 * is low enough. Enqueued strokes are reported in batches to the listener.
 */
public class StrokeDetector implements MotionListener {

    // State identifiers
    private static final int STATE_STOPPED = 0;
    private static final int STATE_FORWARD = 1;
    private static final int STATE_BACK_MAX = 2;
    private static final int STATE_BACK_MIN = 3;
    private static final int STATE_FORWARD_2 = 4;
    private static final int STATE_FORWARD_3 = 5;

    // Minimum time between two strokes
    private static final int OTHER_STROKE_MAX_INTERVAL = 300; // ms

    // Time window in which strokes belong to the same series
    private static final int SET_SHOT_INTERVAL = 1000; // ms

    /**
     * Thresholds apply to the filtered acceleration magnitude minus 9.81.
     */
    private static final double MIN_STROKE_PEAK = 1.6; // m/s2
    private static final double STROKE_THRESHOLD = 0.8; // m/s2
    private static final double NO_STROKE_THRESHOLD = 0.6; // m/s2

    private static final double JERK_THRESHOLD = 0.8;

    // Number of peak values averaged
    private static final int MAX_RAIL_VALUES = 5;

    private int state;
    private long lastShotTime;
    private double smoothedPeak;

    private final double[] window = new double[MAX_RAIL_VALUES];
    private int windowIndex = 0;
    private int sliceIndex = 0;

    private final HysteresisTracker smoother = new HysteresisTracker(this);
    private final long[] peakTimes = new long[3];

    private double meanMotion;
    private long lastPeakTime;
    private final AccelerationFilter motionStats;

    private final SampleListener listener;
    private final List<Sample> pendingShots;
    private Vector2 displacement;
    private double maxAccel;
    private double minAccel;
    private double peakAccel;
    private double sumAbsMotion;
    private double sumAbsAccel;
    private double totalDuration;
    private int frameCount;
    private int timeSampleCount;
    private long startTime;

    public StrokeDetector(SampleListener listener) {
        this.displacement = new Vector2(0, 0);
        this.listener = listener;
        pendingShots = new ArrayList<Sample>();
        motionStats = new AccelerationFilter();
        reset();
    }

    /**
     * Takes an acceleration sample in the world frame and runs the stroke state machine
     */
    @Override
    public void onSample(double seconds, Vector3 sample) {

        // Update the calculator
        smoother.update(seconds, sample.length());
        motionStats.update((float)sample.getX(), (float)sample.getY(),
                (float)sample.getZ(), (long)(seconds * 1000));

        // Positive values mean more than gravity and negative values mean less. Every state reads
        // this value.
        double deltaMotion = motionStats.getMagnitude() - 9.81;
        accumulateStats(deltaMotion);

        frameCount += 1;

        // Run the state machine
        switch (state) {
        case STATE_STOPPED:
            if(deltaMotion > NO_STROKE_THRESHOLD) {
                state = STATE_FORWARD;
            }
            break;
        case STATE_FORWARD:
            if(deltaMotion > MIN_STROKE_PEAK) {
                // The stroke statistics start at the forward peak, so frameCount and the sums
                // cover only this stroke.
                resetWindow(motionStats.getTimestamp());
                state = STATE_BACK_MAX;
            } else if(deltaMotion < NO_STROKE_THRESHOLD) {
                state = STATE_STOPPED;
            }
            break;

        case STATE_BACK_MAX:
            if(deltaMotion < -JERK_THRESHOLD) {
                state = STATE_BACK_MIN;
            }
            break;
        case STATE_BACK_MIN:
            if(deltaMotion > -JERK_THRESHOLD) {
                state = STATE_FORWARD_2;
            }
            break;
        case STATE_FORWARD_2:
            if(deltaMotion < -JERK_THRESHOLD) {
                // Stuff is slowing down again!
                state = STATE_BACK_MIN;
            } else if(deltaMotion > -JERK_THRESHOLD / 2) {
                state = STATE_FORWARD_3;
            }
            break;
        case STATE_FORWARD_3:
            // Average absolute last filter value per frame since the peak. frameCount is at least
            // 1 here because it was incremented above.
            double accelLevel = sumAbsAccelOverFrames();
            // Too much motion for a stroke
            if(accelLevel > STROKE_THRESHOLD) {
                // Moving too much marks a new peak time, so no stroke is accepted within 300 ms
                // after it.
                lastPeakTime = motionStats.getTimestamp();
                pendingShots.clear();
            }
            // Calm enough, and far enough from the last peak and the last stroke
            if(accelLevel <= STROKE_THRESHOLD &&
                    (motionStats.getTimestamp() - lastPeakTime > OTHER_STROKE_MAX_INTERVAL) &&
                    (motionStats.getTimestamp() - peakTimes[sliceIndex] > OTHER_STROKE_MAX_INTERVAL)) {
                if(motionStats.getTimestamp() - peakTimes[sliceIndex] > SET_SHOT_INTERVAL) {
                    // huge jump - don't set the other shots
                    pendingShots.clear();
                }
                meanMotion = accelLevel;

                updateWindow(motionStats.getTimestamp());

                // Set the new peak time
                sliceIndex = (sliceIndex + 1) % 3;
                peakTimes[sliceIndex] = motionStats.getTimestamp();

                // Enqueue the new shot
                Sample newSample = new Sample(CrowdSourcingMessages.StepType.HAND, displacement.getAngle(), startTime / 1000.0,
                        (motionStats.getTimestamp() - startTime) / 1000.0, maxAccel, minAccel,
                        sumAbsMotion / frameCount, totalDuration / timeSampleCount);
                pendingShots.add(newSample);

                // Report the series once it is long enough or follows the last one closely
                if(pendingShots.size() >= 3 || (motionStats.getTimestamp() - lastShotTime <= SET_SHOT_INTERVAL)) {
                    lastShotTime = motionStats.getTimestamp();
                    for(Sample sample2 : pendingShots) {
                        listener.onSample(sample2);
                    }
                    pendingShots.clear();
                }
            }
            // Continuing motion goes straight back to the forward state without stopping first.
            if(deltaMotion > NO_STROKE_THRESHOLD) {
                state = STATE_FORWARD;
            } else {
                state = STATE_STOPPED;
            }
            break;
        }

    }

    private double sumAbsAccelOverFrames() {
        return (sumAbsAccel / (double)frameCount);
    }

    private void accumulateStats(double deltaMotion) {
        sumAbsMotion += Math.abs(deltaMotion);
        sumAbsAccel += Math.abs(AccelerationFilter.getLastChange());
        if(deltaMotion > maxAccel) {
            maxAccel = deltaMotion;
        }
        if(deltaMotion < minAccel) {
            minAccel = deltaMotion;
        }
        if(motionStats.getZ() > peakAccel) {
            peakAccel = motionStats.getZ();
        }
    }

    private void updateWindow(long ts) {
        // Window timed out?
        if(ts - lastShotTime > SET_SHOT_INTERVAL) {
            // Replace last values with current one
            windowIndex = 0;
            smoothedPeak = peakAccel;
            for(int i = 0; i < MAX_RAIL_VALUES; i++) {
                window[i] = peakAccel;
            }
            sliceIndex = 0;
        } else {
            // Still running - store the current peak
            window[windowIndex] = peakAccel;
            windowIndex = (windowIndex + 1) % MAX_RAIL_VALUES;

            // Get the average of the window
            smoothedPeak = 0;
            for(int i = 0; i < MAX_RAIL_VALUES; i++) {
                smoothedPeak += window[i];
            }
            // The average covers all five slots, including any that keep older peaks.
            smoothedPeak /= (double)MAX_RAIL_VALUES;
            sliceIndex = (sliceIndex + 1) % 3;
        }
    }

    /**
     * Returns to the stopped state and drops the pending strokes
     */
    public void reset() {
        state = STATE_STOPPED;
        pendingShots.clear();
        resetWindow(0);
    }

    private void resetWindow(long startTime) {
        sumAbsMotion = 0;
        sumAbsAccel = 0;
        // These extreme starting values are overwritten by the first deltaMotion.
        maxAccel = -1000;
        minAccel = 1000;
        frameCount = 0;
        timeSampleCount = 0;
        peakAccel = 0;
        totalDuration = 0;
        displacement = new Vector2(0, 0);
        this.startTime = startTime;
    }

    @Override
    public void accept(Window sample) {
    }

    @Override
    public void onLinearAcceleration(Vector3 linearAccel) {
        // 2D in touchscreen
        final Vector2 delta = Vector2.of(linearAccel.getX(), linearAccel.getY());
        displacement = displacement.plus(delta);
        delta.recycle();
    }

    @Override
    public void onTablePoint(double x, double y) {
        smoother.feedFilter(x, y);
    }

    @Override
    public void onTick(double ts) {
        smoother.feedSmoothed(ts);
        // totalDuration sums the tick values, and the Sample receives their mean.
        totalDuration += ts;
        timeSampleCount++;
    }

}
